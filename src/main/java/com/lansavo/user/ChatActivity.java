/*
 * Shows a chat with the driver, stored in Firebase Realtime Database under a path read from
 * preferences. onCreate must call initFirebase before setupAdapter, because the adapter query is
 * built on rootReference.child(chatPath). ChatMessageParser turns each child of that path into a
 * ChatMessage for ChatAdapter. The adapter receives updates only between onResume and onPause. A
 * tap on the send button pushes a new child under the same path, and the listening adapter then
 * picks it up; markAsRead changes one field of an existing message.
 */
package com.lansavo.user;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lansavo.user.adapter.ChatAdapter;
import com.lansavo.user.model.ChatMessage;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.LocationHelper;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChatActivity extends BaseActivity implements LocationHelper.ActivityListener {


    RecyclerView messageList;
    RelativeLayout sendButton;

    private com.google.firebase.database.DatabaseReference rootReference;

    private SimpleDateFormat timeFormat;

    private EditText messageInput;

    ChatAdapter chatAdapter;

    /**
     * Placeholder path, replaced in initFirebase by the value from preferences.
     */
    private String chatPath = "Demo";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setupToolbar();
        // Set title
        setTitle(getResources().getString(R.string.text_chat_to_driver) + " " + dataManager.getDriverFirstName() + " " + dataManager.getDriverLastName());

        // Must run before setupAdapter, which reads both rootReference and chatPath.
        initFirebase();

        messageList = findViewById(R.id.rcvChat);
        sendButton  = findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);
        // The button starts disabled at half opacity; the watcher built on the next lines gets
        // this activity so it can act on it as the text changes.
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.5f);
        messageInput = findViewById(R.id.messageEditText);
        messageInput.addTextChangedListener(new ChatInputWatcher(this));

        setupAdapter();
    }

    /**
     * Initialize adapter
     */
    private void setupAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end fills the list from the bottom, so the latest messages sit next to
        // the input field.
        linearLayoutManager.setStackFromEnd(true);

        ChatMessageParser parser = new ChatMessageParser(this);
        com.google.firebase.database.DatabaseReference reference = rootReference.child(chatPath);

        FirebaseRecyclerOptions.Builder<ChatMessage> builder =
                new FirebaseRecyclerOptions.Builder<>();
        // Every child under the chat path becomes one row, converted by the parser rather than by
        // default mapping.
        builder.setQuery(reference, parser);
        FirebaseRecyclerOptions<ChatMessage> options = builder.build();

        chatAdapter = new ChatAdapter(this, options);
        chatAdapter.registerAdapterDataObserver(new ChatScrollObserver(this, linearLayoutManager));
        messageList.setLayoutManager(linearLayoutManager);
        messageList.setAdapter(chatAdapter);
    }

    /**
     * Initialize firebase
     */
    private void initFirebase() {
        // ISO-8601 style timestamp with milliseconds.
        timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The pattern writes a literal 'Z'; without the UTC zone, local time would be labelled as
        // UTC.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Initialize Firebase database
        rootReference = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        chatPath = preferences.getChatPath();
    }

    /**
     * Store message to firebase
     */
    private void sendMessage() {
        if (rootReference != null) {
            // push().getKey() only generates a new unique child key on the client; nothing is
            // written until setValue below.
            String chatKey = rootReference.child(chatPath).push().getKey();
            if (!TextUtils.isEmpty(chatKey)) {
                // The text is trimmed and the timestamp is taken at send time.
                ChatMessage chatMessage =
                        new ChatMessage(chatKey, messageInput.getText().toString().trim(),
                                timeFormat.format(new Date()), 10, false);
                AppLog.logInfo(ChatActivity.class.getSimpleName(), "" + chatMessage);
                // Writing under the generated key creates the message; the adapter's query on the
                // same path then delivers it back to the list.
                rootReference.child(chatPath).child(chatKey).setValue(chatMessage);
                // The input is cleared only after a key was obtained, so a failed key keeps the
                // typed text.
                messageInput.setText("");
            }
        }
    }
    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onInternetConnectionChanged(boolean isConnected) {

    }

    @Override
    public void loadData() {
        // For this screen, loadData simply leaves, with the same slide animation as the back
        // button.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Send message to Firebase
        if (v.getId() == R.id.btnSend) {
            sendMessage();
        }
    }

    @Override
    public void onClientApproved() {

    }

    @Override
    public void onClientDeclined() {

    }

    @Override
    public void onPause() {
        if (chatAdapter != null) {
            // Stopping in onPause and starting in onResume keeps the Firebase listener active only
            // while the screen is in the foreground.
            chatAdapter.stopListening();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatAdapter != null) {
            chatAdapter.startListening();
        }
    }

    /**
     * Update message status
     * @param chatKey message key
     */
    public void markAsRead(String chatKey) {
        // Sets is_read to true on one message in the current chat; rootReference is used without a
        // check, so initFirebase must have run.
        rootReference.child(chatPath).child(chatKey).child("is_read").setValue(true);
    }
}
