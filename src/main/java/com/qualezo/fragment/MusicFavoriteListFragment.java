/*
 * Lists the favourite songs from the local database as song rows, in the order they were added. A
 * row tap appends the song to the end of the box's queue. The heart toggles the favourite, and the
 * onFavoriteChanged override then reloads the codes, so a song taken off the favourites leaves
 * this page at once.
 */
package com.qualezo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualezo.activity.MainActivity;
import com.qualezo.karaoke.R;

/**
 * The favourite songs of the database; a tap orders the song, the heart takes it off this page.
 */
public class MusicFavoriteListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private SongRowAdapter mAdapter;

    public static MusicFavoriteListFragment newInstance() {
        return new MusicFavoriteListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music_page, container, false);
        // The adapter must exist before updateList runs, because updateList hands the codes to it.
        mAdapter = new SongRowAdapter(R.layout.item_songs) {
            @Override
            void onFavoriteChanged() {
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
        mAdapter.setCodes(MainActivity.getInstance().mDbManger.findFavoriteSongCodes());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SongRowAdapter.orderSong(view.getContext(), mAdapter.getItem(position));
    }
}
