package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import cz.fendezo.mibandtools.R;

import java.io.File;

import util.AppUtils;
import util.EmailInfo;
import util.Markup;
import util.Mime;
import util.Versions;

import dialog.Action;
import dialog.DialogBuilder;

import export.Exporter;

import compat.Colors;

public class AboutDialog
{
	private static void showChangelog(final Context context, DialogBuilder dlg, Action action)
	{
		Dialogs.show(context, true);
	}
	
	public static void openUri(Context context, Uri uri)
	{
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		sendIntent.putExtra("com.android.browser.application_id", context.getPackageName());
		Exporter.getInstance().setVersion(AppUtils.get(context));
		// A null export means the intent is sent without an attachment.
		final File f = Exporter.getInstance().createExport("ConfigExport-"); 
		if (f != null)
		{
			// The authority is the package name, so it must match the FileProvider authority
			// declared for the app.
			Uri u = FileProvider.getUriForFile(context, context.getPackageName(), f);
			sendIntent.putExtra(Intent.EXTRA_STREAM, u);
			Mime.attach(context, f, sendIntent);
		}
		
		// The leading blank lines leave room for the user's text above the device info.
		sendIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + EmailInfo.get(context));
		
		try
		{
			context.startActivity(sendIntent);
		}
		catch (Throwable t)
		{
			AppUtils.showMessage(context, context.getString(R.string.app_no_mailto_intent,"support@app.example"), true);
		}
	}
	
	public static void showAbout(final Context context)
	{
		if (context == null)
			return;
	
		try
		{
			final String info=context.getString(R.string.settings_about_title,Versions.getVersion(context));
				
			DialogBuilder.Builder builder=new DialogBuilder.Builder(context).setMessage(info).setTitle(R.string.app_about).setIcon(R.mipmap.ic_launcher).withDefaults().setCancelable(false);
			// When rating is possible, the positive button rates and the changelog moves to the
			// neutral button.
			if (Rater.isRatable(context))
			{
				builder.setPositiveButton(R.string.app_rate).setOnClickListener((dlg,action)-> { rateApp(context, dlg, action); });
				builder.setNeutralButton(R.string.changelog).setOnNeutralClickListener((dlg,action)-> { showChangelogAgain(context,dlg,action); });
			}	
			else
			{
				builder.setPositiveButton(R.string.changelog).setOnClickListener((dlg,action)-> { showChangelog(context, dlg, action); });
			}	
			
			DialogBuilder dlg=builder.create();
			
			Spannable spannable=Markup.toSpannable(String.format(context.getString(R.string.app_about),"http://help.app.example/help_center","Example Company Inc.","https://twitter.com/ExampleApp","@ExampleApp","http://help.app.example/help_center"));
		
			// remove underlines in spans
			for (URLSpan u:spannable.getSpans(0,spannable.length(),URLSpan.class))
			{	
				// Covers each link's range with a span that clears the underline flag, so links
				// show only by colour.
				spannable.setSpan(new UnderlineSpan()
				{
					@Override
					public void updateDrawState(TextPaint tp)
					{
						if (tp!=null)
							tp.setUnderlineText(false);
					}
				} ,spannable.getSpanStart(u),spannable.getSpanEnd(u),0);	
			}
		
			dlg.getMessageView().setText(spannable);
			dlg.getMessageView().setLinkTextColor(Colors.get(context,R.color.darkblue));
			
			dlg.getMessageView().setMovementMethod(new LinkMovementMethod()
			{
				@Override
				public boolean onTouchEvent(TextView widget,Spannable span,MotionEvent event)
				{
					try
					{
						// Only the finger lift opens a link; every other event keeps the default
						// behaviour.
						if (event.getAction()!=MotionEvent.ACTION_UP)
							return super.onTouchEvent(widget,span,event);
					
						int x=(int)event.getX();
						int y=(int)event.getY();

						// Touch coordinates are relative to the view; removing padding and adding
						// scroll turns them into layout coordinates, so the offset lookup below
						// hits the character under the finger.
						x-=widget.getTotalPaddingLeft();
						y-=widget.getTotalPaddingTop();

						x+=widget.getScrollX();
						y+=widget.getScrollY();

						Layout layout=widget.getLayout();
						int line=layout.getLineForVertical(y);
						int off=layout.getOffsetForHorizontal(line,x);

						ClickableSpan[] links=span.getSpans(off,off,ClickableSpan.class);

						if (links.length != 0)
						{
							// Mailto links go through openUri instead of the span's own handler,
							// so the intent carries the export file and device info. Only the
							// first span at the offset is used.
							if (links[0] instanceof URLSpan && ((URLSpan)links[0]).getURL()!=null && ((URLSpan)links[0]).getURL().startsWith("mailto:"))
							{
								Uri uri=Uri.parse(((URLSpan)links[0]).getURL());
								openUri(widget.getContext(), uri);
							}	
							else
							{	
								links[0].onClick(widget);
							}
							return true;
						}
			
						return super.onTouchEvent(widget,span,event);
					}
					catch (Exception e)
					{
						// Any failure while resolving the touch is swallowed and reported as
						// handled.
						return true;
					}
				}
			});
			
			dlg.getMessageView().setLineSpacing(0,1.3f);
			
			dlg.show();	
		}
		catch (Throwable t)
		{
			// Any failure while building or showing the dialog falls back to the changelog dialog.
			Dialogs.show(context,true);
		}	
	}	

	private static void showChangelogAgain(final Context context, DialogBuilder dlg, Action action)
	{
		Dialogs.show(context, true);
	}
	
	private static void rateApp(final Context context, DialogBuilder dlg, Action action)
	{
		Rater.rate(context);
		dlg.dismiss();
	}
}
