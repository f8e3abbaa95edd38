package cards;

import android.content.Context;

import cardbase.AbstractCard;

/** Stand-in for cardslib's card (see cardbase.AbstractCard): a card with a header above its content. */
public class SimpleCard extends AbstractCard {

    private MenuHeader header;

    public SimpleCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void attachTo(MenuHeader header) {
        this.header = header;
    }

    public MenuHeader getHeader() {
        return header;
    }
}
