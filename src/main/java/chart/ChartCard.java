/*
 * Shows a chart from a ChartProvider inside a card. bindView gets the chart view, passes it and
 * the animation flag to the provider, and copies the provider's title and subtitle into the header
 * text views. create builds a MenuHeader whose popup offers maximize and share, then attaches it.
 * Maximize is handled by the provider; share saves the rendered card as an image and passes it to
 * ShareHelper.
 */
package chart;

import android.content.Context;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import cz.fendezo.mibandtools.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.io.File;

import cardbase.AbstractCard;

import cards.MenuHeader;
import cards.SimpleCard;

import util.ShareHelper;

public class ChartCard extends SimpleCard {


  /**
   * Keeps the chart view in the inflated view's tag, so binding the same view again skips
   * findViewById.
   */
  private static class ViewHolder {

    private View chart;

    private static ViewHolder from(View view) {
      // Any tag that is not a ViewHolder is replaced by a new holder.
      if (view.getTag() != null && view.getTag() instanceof ViewHolder) {
        return (ViewHolder) view.getTag();
      }

      ViewHolder holder = new ViewHolder();

      holder.chart = view.findViewById(R.id.chart);
      view.setTag(holder);

      return holder;
    }
  }

  private ChartProvider chartProvider;
  // Animate the chart only on the first bind.
  private Boolean animate = Boolean.TRUE;
  private boolean showTitle = true;
  private boolean showSubtitle = true;

  public ChartCard(Context context, int innerLayout, ChartProvider chartProvider) {
    super(context, innerLayout);
    this.chartProvider = chartProvider;
  }


  /**
   * Passing true before a bind turns animation back on for that one bind only, because bindView
   * sets the flag to false when it finishes.
   */
  public void setAnimate(boolean animate) {
    this.animate = animate;
  }

  public void setShowSubtitle(boolean showSubtitle) {
    this.showSubtitle = showSubtitle;
  }

  @Override
  public void bindView(ViewGroup parent, View view) {

    ViewHolder viewHolder = ViewHolder.from(view);

    this.chartProvider.setChartView(viewHolder.chart);

    this.chartProvider.setAnimated(animate);

    // The header text views are looked up on the parent's parent. A hidden title or subtitle gets
    // an empty string; the view itself stays visible.
    if (getCardView() != null) {

      if ((parent != null && parent.getParent() != null) 
          && (parent.getParent() instanceof View)) {

        TextView title = (TextView) ((View) parent.getParent()).findViewById(R.id.card_header_inner_simple_title);

        if (title != null) {
          title.setText(showTitle ? this.chartProvider.getTitle() : "");
        }
      }

      if ((parent != null && parent.getParent() != null) 
          && (parent.getParent() instanceof View)) {

        TextView subtitle = (TextView) ((View) parent.getParent()).findViewById(R.id.card_header_inner_simple_subtitle);

        if (subtitle != null) {
          subtitle.setText(showSubtitle ? this.chartProvider.getSubtitle() : "");
        }
      }
    }

    // Setting the flag to false here makes later binds of the same card draw the chart without
    // animation.
    animate = Boolean.FALSE;
  }

  public ChartCard create(int innerLayout) {

    MenuHeader header;
 
    // A zero innerLayout selects the MenuHeader constructor that takes no layout.
    if (innerLayout == 0) {

      header = new MenuHeader(getContext());

    } else {

      header = new MenuHeader(getContext(), innerLayout);
    }


    header.setEnabled(true);

    header.setMenuListener(new MenuHeader.OnPrepareMenuListener() {

          @Override
          public boolean onMenuCreated(AbstractCard card, PopupMenu menu) {
            menu.getMenu().add(R.string.chart_card_popupmenu_maximize);
            menu.getMenu().add(R.string.chart_card_popupmenu_share);
            return true;
          }
        });

    header.setOnMenuItemClickListener(new MenuHeader.OnMenuClickListener() {

          @Override
          public void onMenuItemClick(AbstractCard card, MenuItem item) {

            try {
              // The items were added without ids, so an action is chosen by comparing the item
              // title with the same string resource used to add it.
              if (item.getTitle().equals(ChartCard.this.getContext().getText(R.string.chart_card_popupmenu_maximize))) {

                ChartCard.this.chartProvider.toggleMaximize();

              } else if (item.getTitle().equals(ChartCard.this.getContext().getText(R.string.chart_card_popupmenu_share))
                  && ChartCard.this.getCard() instanceof CardViewNative) {

                // Share runs only when the card view is a CardViewNative. If no file is returned,
                // nothing is shared.
                File file = ShareHelper.getFile(ChartCard.this.getContext(), "Chart-", ((CardViewNative) ChartCard.this.getCard()).createBitmap());

                if (file != null) {
                  ShareHelper.share(ChartCard.this.getContext(),
                      file, "image/*",
                      R.string.chart_card_popupmenu_share, R.string.chart_card_popupmenu_share_extra_text);
                }
              }
            } catch (Throwable e) {
              // Any Throwable from either action is logged and does not leave the listener.
              Log.e("ChartCard", "Chart menu action failed", e);
            }
          }
        });

    attachTo(header);

    // Returns this card, so create can be chained after the constructor.
    return this;
    }
  }
