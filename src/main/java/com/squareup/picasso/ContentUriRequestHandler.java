/*
 * Loads images whose request URI uses the content scheme by opening a stream through the context's
 * ContentResolver and wrapping it as an Okio source, reporting the result as loaded from disk.
 */
package com.squareup.picasso;

import android.content.ContentResolver;
import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;

import okio.Okio;

class ContentUriRequestHandler extends RequestHandler {
  final Context context;

  ContentUriRequestHandler(Context context) {
    this.context = context;
  }

  /**
   * Only the scheme is checked; any authority or path is accepted here.
   */
  @Override public boolean canHandleRequest(Request data) {
    return "content".equals(data.uri.getScheme());
  }

  InputStream getInputStream(Request data) throws FileNotFoundException {
    ContentResolver contentResolver = context.getContentResolver();
    return contentResolver.openInputStream(data.uri);
  }

  @Override public RequestHandler.Result load(Request request,
      int networkPolicy) throws FileNotFoundException {
    InputStream is = getInputStream(request);
    return new RequestHandler.Result(Okio.source(is), Picasso.LoadedFrom.DISK);
  }
}
