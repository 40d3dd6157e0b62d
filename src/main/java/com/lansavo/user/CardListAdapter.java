package com.lansavo.user;

import com.lansavo.user.adapter.CardAdapter;
import com.lansavo.user.model.Card;

import java.util.ArrayList;

/**
 * The card list of the payment screen: tapping a row makes that card the default one, the trash
 * icon asks before deleting the card.
 */
class CardListAdapter extends CardAdapter {

    final PaymentActivity_User activity;

    CardListAdapter(PaymentActivity_User activity, PaymentActivity_User paymentActivity, ArrayList<Card> cards) {
        super(paymentActivity, cards);
        this.activity = activity;
    }

    @Override
    public void onSelectCard(int position) {
        // selectedIndex is read back by PaymentResponseCallback once the server has made the card
        // the default one.
        activity.selectedIndex = position;
        activity.makeDefaultCard(activity.cards.get(position).getObjectId());
    }

    @Override
    public void onDeleteCard(int position) {
        activity.confirmDeleteCard(position);
    }
}
