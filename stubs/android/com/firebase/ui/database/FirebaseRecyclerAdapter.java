// Stands in for the FirebaseUI database type com.firebase.ui.database.FirebaseRecyclerAdapter (no
// registry here serves FirebaseUI for the support library). Between startListening() and
// stopListening() it lists the query's children live, in key order: each change of the
// location's value is compared with the list shown, and the adapter reports removed, inserted and
// changed items (notifyItemRemoved/Inserted/Changed), so an observer sees new messages as
// onItemRangeInserted.
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final FirebaseRecyclerOptions<T> options;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private final List<T> items = new ArrayList<>();
    private boolean listening;

    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            if (listening) update(snapshot);
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    };

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (listening) return;
        listening = true;
        options.getQuery().addValueEventListener(listener);
    }

    public void stopListening() {
        if (!listening) return;
        listening = false;
        options.getQuery().removeEventListener(listener);
        int count = snapshots.size();
        snapshots.clear();
        items.clear();
        if (count > 0) notifyItemRangeRemoved(0, count);
    }

    private void update(DataSnapshot parent) {
        List<DataSnapshot> next = new ArrayList<>();
        for (DataSnapshot child : parent.getChildren()) next.add(child);
        Set<String> nextKeys = new HashSet<>();
        for (DataSnapshot s : next) nextKeys.add(s.getKey());
        // removals, from the end so earlier positions stay right
        for (int i = snapshots.size() - 1; i >= 0; i--) {
            if (!nextKeys.contains(snapshots.get(i).getKey())) {
                snapshots.remove(i);
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
        // the remaining keys keep their relative order; walk the new list in order
        for (int i = 0; i < next.size(); i++) {
            DataSnapshot s = next.get(i);
            if (i < snapshots.size() && snapshots.get(i).getKey().equals(s.getKey())) {
                Object before = snapshots.get(i).getValue();
                Object after = s.getValue();
                snapshots.set(i, s);
                items.set(i, options.getParser().parseSnapshot(s));
                if (before == null ? after != null : !before.equals(after)) notifyItemChanged(i);
            } else {
                snapshots.add(i, s);
                items.add(i, options.getParser().parseSnapshot(s));
                notifyItemInserted(i);
            }
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return listening ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}
