/*
 * Lists every song that has an order count in the local database, highest count first and ties by
 * code. A row tap appends the song to the end of the box's queue. The row's order button goes
 * through the overridden onOrder, which counts the order and then reloads the list, so the song
 * moves to its new rank at once.
 */
package com.qualezo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualezo.activity.MainActivity;
import com.qualezo.karaoke.R;
import com.qualezo.mega.MegaSong;

/**
 * The songs of the database's order counts, most ordered first; a tap orders the song.
 */
public class MusicHotestListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private SongRowAdapter mAdapter;

    public static MusicHotestListFragment newInstance() {
        return new MusicHotestListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music_page, container, false);
        mAdapter = new SongRowAdapter(R.layout.item_songs) {
            @Override
            void onOrder(Context context, int position, MegaSong ms) {
                // super.onOrder raises the count before the reload, so the reloaded ranking
                // already includes this order.
                super.onOrder(context, position, ms);
                updateList();
            }
        };
        ListView list = rootView.findViewById(R.id.list_page);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        updateList();
        return rootView;
    }

    private void updateList() {
        mAdapter.setCodes(MainActivity.getInstance().mDbManger.findHottestSongCodes());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SongRowAdapter.orderSong(view.getContext(), mAdapter.getItem(position));
    }
}
