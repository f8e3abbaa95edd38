/*
 * Shows the app's About dialog, whose message is HTML turned into clickable links, with buttons
 * for the changelog and, when allowed, for rating the app. showAbout builds the dialog, removes
 * link underlines and installs a custom touch handler. That handler sends mailto links to openUri,
 * which opens them together with a config export file and device details. Other links use their
 * own click handling. If anything fails while building the dialog, the changelog is shown instead.
 */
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

import util.DeviceInfo;
import util.Toaster;

import dialog.DialogAction;
import dialog.DialogBuilder;

import export.Exporter;

import support.AppStore;
import support.ContextResources;

public class AboutDialog
{
	private static void showChangelog(final Context context, DialogBuilder dlg, DialogAction action)
	{
		ChangelogDialog.showChangelog(context, true);
	}
	
	/**
	 * Opens the URI with ACTION_VIEW. A read grant through FileProvider lets the receiving app
	 * open the attached export, and device info is placed after blank lines so the user can type
	 * above it. If no app can take the intent, a toast is shown instead.
	 */
	public static void openUri(Context context, Uri uri)
	{
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		sendIntent.putExtra("com.android.browser.application_id", context.getPackageName());
		Exporter.getInstance().setVersion(AppStore.getVersionName(context));
		// A null result leaves the intent without an attachment, but it is still sent.
		final File f = Exporter.getInstance().createExport("ConfigExport-"); 
		if (f != null)
		{
			Uri u = FileProvider.getUriForFile(context, context.getPackageName(), f);
			sendIntent.putExtra(Intent.EXTRA_STREAM, u);
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		
		sendIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + DeviceInfo.getDeviceInfo(context));
		
		try
		{
			context.startActivity(sendIntent);
		}
		catch (Throwable t)
		{
			Toaster.showToast(context, context.getString(R.string.app_no_mailto_intent,"support@app.example"), true);
		}
	}
	
	public static void showAbout(final Context context)
	{
		if (context == null)
			return;
	
		try
		{
			final String info=context.getString(R.string.settings_about_title,AppStore.getVersionName(context));
				
			DialogBuilder.Builder builder=new DialogBuilder.Builder(context).setMessage(R.string.app_about).setTitle(info).setIcon(R.mipmap.ic_launcher).applyDefaults().setCancelable(false);
			// When rating is allowed, Rate takes the positive button and the changelog moves to
			// the neutral button. Otherwise the changelog is the only extra button.
			if (RateAppHelper.canShowRateDialog(context))
			{
				builder.setPositiveButton(R.string.app_rate).setPositiveListener((dlg,action)-> { rateApp(context, dlg, action); });
				builder.setNeutralButton(R.string.changelog).setNeutralListener((dlg,action)-> { showChangelogAgain(context,dlg,action); });
			}	
			else
			{
				builder.setPositiveButton(R.string.changelog).setPositiveListener((dlg,action)-> { showChangelog(context, dlg, action); });
			}	
			
			DialogBuilder dlg=builder.build();
			
			// The formatted arguments fill the placeholders in the about string before the HTML is
			// parsed.
			Spannable spannable=(Spannable)android.text.Html.fromHtml(String.format(context.getString(R.string.app_about),"http://help.app.example/help_center","Example Company Inc.","https://twitter.com/ExampleApp","@ExampleApp","http://help.app.example/help_center"));
		
			// remove underlines in spans
			for (URLSpan u:spannable.getSpans(0,spannable.length(),URLSpan.class))
			{	
				// Overrides updateDrawState so this span, laid over each URL's range, turns
				// underlining off.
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
		
			dlg.getContentView().setText(spannable);
			dlg.getContentView().setLinkTextColor(ContextResources.getColor(context,R.color.darkblue));
			
			dlg.getContentView().setMovementMethod(new LinkMovementMethod()
			{
				@Override
				public boolean onTouchEvent(TextView widget,Spannable span,MotionEvent event)
				{
					try
					{
						// Only the finger lift chooses a link; down and move events keep the
						// default behaviour.
						if (event.getAction()!=MotionEvent.ACTION_UP)
							return super.onTouchEvent(widget,span,event);
					
						// Converts the touch point into text layout coordinates. For example, x 50
						// with 16 padding and no scroll gives 34.
						int x=(int)event.getX();
						int y=(int)event.getY();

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
							// Mailto links go through openUri so that they carry the export and
							// device info.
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
						// A failure here is ignored and the event still counts as handled.
						return true;
					}
				}
			});
			
			dlg.getContentView().setLineSpacing(0,1.3f);
			
			dlg.show();	
		}
		catch (Throwable t)
		{
			ChangelogDialog.showChangelog(context,true);
		}	
	}	

	private static void showChangelogAgain(final Context context, DialogBuilder dlg, DialogAction action)
	{
		ChangelogDialog.showChangelog(context, true);
	}
	
	private static void rateApp(final Context context, DialogBuilder dlg, DialogAction action)
	{
		RateAppHelper.showRateDialog(context);
		// Closes the About dialog once the rate dialog has been requested.
		dlg.dismiss();
	}
}
