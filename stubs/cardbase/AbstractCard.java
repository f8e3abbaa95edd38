package cardbase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.view.CardViewNative;

/**
 * Stand-in for the card base of the cardslib library, which no registry here serves: a card's
 * context, its inner layout and the card view that shows it.
 */
public abstract class AbstractCard {

    private final Context context;
    private final int innerLayout;
    private CardViewNative cardView;

    public AbstractCard(Context context, int innerLayout) {
        this.context = context;
        this.innerLayout = innerLayout;
    }

    public Context getContext() {
        return context;
    }

    public int getInnerLayout() {
        return innerLayout;
    }

    /** The card view that shows this card, or null before it is shown. */
    public CardViewNative getCardView() {
        return cardView;
    }

    public CardViewNative getCard() {
        return cardView;
    }

    public void setCardView(CardViewNative cardView) {
        this.cardView = cardView;
    }

    /** Fills the inner layout, inflated into parent, with the card's values. */
    public void bindView(ViewGroup parent, View view) {
    }
}
