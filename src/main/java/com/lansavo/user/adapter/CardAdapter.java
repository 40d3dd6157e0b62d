/*
 * Lists saved payment cards as masked numbers, marks the default card, and leaves what a tap does
 * to a subclass. Taps on the card body and on the delete icon are routed by view id to
 * onSelectCard and onDeleteCard, with the holder's current adapter position. Building the adapter
 * also points the RideDataManager singleton at the given activity, so that shared object's context
 * changes as a side effect.
 */
package com.lansavo.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavo.user.PaymentActivity_User;
import com.lansavo.user.R;
import com.lansavo.user.model.Card;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;

import java.util.ArrayList;

public abstract class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder>
{
    private ArrayList<Card> cards;
    private PaymentActivity_User activity;
    private RideDataManager dataManager;

    public CardAdapter(PaymentActivity_User activity, ArrayList<Card> cards)
    {
        this.cards = cards;
        this.activity = activity;
        dataManager = RideDataManager.getInstance();
        dataManager.setContext(activity);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_payment_card_list, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position)
    {
        Card card = cards.get(position);
        String number = card.getLastFour();
        AppLog.logInfo("cardNo", number + " " + card.getCardType().toUpperCase());
        // Only the last four digits are shown: "1234" becomes "****1234".
        holder.numberView.setText("****" + number);
        holder.cardLayout.setVisibility(View.VISIBLE);
        // getIsDefault must be exactly 1 for the mark to show; any other value hides it.
        holder.selectedView.setVisibility(card.getIsDefault() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount()
    {
        return cards.size();
    }

    public abstract void onDeleteCard(int position);

    public abstract void onSelectCard(int position);


    protected class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView numberView;
        LinearLayout cardLayout;
        ImageView deleteView;
        ImageView selectedView;

        public CardViewHolder(View itemView)
        {
            super(itemView);
            numberView = itemView.findViewById(R.id.tvCardNo);
            cardLayout = itemView.findViewById(R.id.llCreditCard);
            cardLayout.setOnClickListener(this);
            deleteView = itemView.findViewById(R.id.ivDelete);
            selectedView = itemView.findViewById(R.id.ivSelected);
            deleteView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.llCreditCard:
                    // getAdapterPosition follows moves and removals made since binding. It is
                    // RecyclerView.NO_POSITION (-1) while the item is being removed, and that
                    // value reaches the subclass unchanged.
                    onSelectCard(getAdapterPosition());
                    break;

                case R.id.ivDelete:
                    onDeleteCard(getAdapterPosition());
                    break;
            }
        }
    }
}
