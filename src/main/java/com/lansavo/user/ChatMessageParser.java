package com.lansavo.user;

import com.lansavo.user.model.ChatMessage;
import com.firebase.ui.database.SnapshotParser;
import com.google.firebase.database.DataSnapshot;

/**
 * Parser for Firebase chat messages.
 * Converts a Firebase DataSnapshot into a ChatMessage model.
 */
class ChatMessageParser implements SnapshotParser<ChatMessage>
{
    final ChatActivity chatActivity;

    ChatMessageParser(ChatActivity chatActivity)
    {
        this.chatActivity = chatActivity;
    }

    /**
     * Firebase maps snapshot fields onto ChatMessage by name; a snapshot with no value gives null.
     */
    @Override
    public ChatMessage parseSnapshot(DataSnapshot snapshot)
    {
        // Map object of snapshot
        return snapshot.getValue(ChatMessage.class);
    }
}
