package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cards.SimpleCard;

/**
 * Stand-in for cardslib's card view (see cardbase.AbstractCard): the card's header above its
 * inner layout, which the card then binds; it draws itself into a picture for sharing.
 */
public class CardViewNative extends LinearLayout {

    public CardViewNative(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setCard(SimpleCard card) {
        removeAllViews();
        card.setCardView(this);
        if (card.getHeader() != null) {
            card.getHeader().setCardView(this);
            addView(card.getHeader().createView(this, card));
        }
        FrameLayout content = new FrameLayout(getContext());
        addView(content);
        View inner = null;
        if (card.getInnerLayout() != 0) {
            inner = LayoutInflater.from(getContext()).inflate(card.getInnerLayout(), content, false);
            content.addView(inner);
        }
        card.bindView(content, inner);
    }

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
