/*
 * Keeps the chat list scrolled to new messages: each time the adapter reports inserted items, it
 * compares the insert position with the last fully visible row and scrolls there or to the end.
 */
package com.lansavo.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Observes new chat messages being inserted in the recycler view.
 * Scrolls either to the inserted message or to the last message.
 */
class ChatScrollObserver extends RecyclerView.AdapterDataObserver
{
    final ChatActivity chatActivity;
    final LinearLayoutManager layoutManager;

    ChatScrollObserver(ChatActivity chatActivity, LinearLayoutManager layoutManager)
    {
        this.chatActivity = chatActivity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount)
    {
        super.onItemRangeInserted(positionStart, itemCount);

        int newItemPosition = chatActivity.chatAdapter.getItemCount() - 1;
        int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();

        // Example: rows 0 to 9 fully visible and one message appended at 10, so newItemPosition is
        // 10 and the list scrolls to 10; -1 means no row is fully visible.
        if (lastPosition == -1 || (positionStart >= newItemPosition && lastPosition == (positionStart - 1)))
        {
            chatActivity.messageList.scrollToPosition(positionStart);
        } else {
            chatActivity.messageList.scrollToPosition(newItemPosition);
        }
    }
}
