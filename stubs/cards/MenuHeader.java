package cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import cz.fendezo.mibandtools.R;

import cardbase.AbstractCard;

/**
 * Stand-in for cardslib's card header (see cardbase.AbstractCard): its layout, or a title line
 * when it has none, and when enabled a menu button whose pop-up menu the listeners fill and answer.
 */
public class MenuHeader extends AbstractCard {

    public interface OnPrepareMenuListener {
        boolean onMenuCreated(AbstractCard card, PopupMenu menu);
    }

    public interface OnMenuClickListener {
        void onMenuItemClick(AbstractCard card, MenuItem item);
    }

    private boolean enabled;
    private OnPrepareMenuListener menuListener;
    private OnMenuClickListener menuClickListener;

    public MenuHeader(Context context) {
        this(context, 0);
    }

    public MenuHeader(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMenuListener(OnPrepareMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setOnMenuItemClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /** The header's view for the card, inside the card view. */
    public View createView(ViewGroup parent, final AbstractCard card) {
        LinearLayout header = new LinearLayout(getContext());
        View inner;
        if (getInnerLayout() != 0) {
            inner = LayoutInflater.from(getContext()).inflate(getInnerLayout(), header, false);
        } else {
            inner = new TextView(getContext());
            inner.setId(R.id.card_header_inner_simple_title);
        }
        header.addView(inner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (enabled) {
            final Button button = new Button(getContext());
            button.setText("⋮");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu menu = new PopupMenu(getContext(), button);
                    if (menuListener != null && !menuListener.onMenuCreated(card, menu)) return;
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (menuClickListener != null) menuClickListener.onMenuItemClick(card, item);
                            return true;
                        }
                    });
                    menu.show();
                }
            });
            header.addView(button);
        }
        return header;
    }
}
