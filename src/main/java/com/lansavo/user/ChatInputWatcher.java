package com.lansavo.user;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text change listener for chat input field.
 * Enables or disables the send button based on whether the input is empty.
 */
class ChatInputWatcher implements TextWatcher
{
    final ChatActivity chatActivity;

    ChatInputWatcher(ChatActivity chatActivity)
    {
        this.chatActivity = chatActivity;
    }

    /**
     * Only onTextChanged is needed; the other callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Whitespace-only input counts as empty, so the button stays disabled and dimmed to half
        // opacity.
        if (s.toString().trim().length() > 0)
        {
            // Input is not empty
            chatActivity.sendButton.setEnabled(true);
            chatActivity.sendButton.setAlpha(1F);
        } else {
            chatActivity.sendButton.setEnabled(false);
            chatActivity.sendButton.setAlpha(0.5F);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
