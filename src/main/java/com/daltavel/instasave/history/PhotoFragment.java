/*
 * Lists saved photos on the history screen and acts on them. onCreateView inflates the layout and
 * finds the RecyclerView; onActivityCreated then scans the app's folder under Pictures, attaches a
 * PhotoAdapter with this fragment as its listener, and loads the matching files. Taps come back
 * through the ItemActionListener methods: share passes the path to BaseFragment.shareVideo, view
 * sends an image view intent, and delete drops the row and then the file on disk.
 */
package com.daltavel.instasave.history;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltavel.instasave.R;
import com.daltavel.instasave.fragment.BaseFragment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the .jpg and .jpeg files in the app's folder under the public Pictures directory.
 */
public class PhotoFragment extends BaseFragment implements ItemActionListener {
    RecyclerView recyclerView;
    /**
     * Handed to the adapter, which mutates this same list.
     */
    private List<File> files = new ArrayList<>();
    private PhotoAdapter adapter;

    private File mediaDir;
    private File[] mediaFiles;

    /**
     * Narrows the cached scan to names ending in .jpg or .jpeg; a .png passes the listFiles filter
     * but is dropped here. For a scan of a.jpg, b.png and c.jpeg it returns a.jpg and c.jpeg.
     */
    private List<File> loadPhotoFiles(){
        final List<File> files = new ArrayList<>();
        if(this.mediaFiles.length != 0){
            for(File f: this.mediaFiles){
                if(f.getName().endsWith(".jpg") || f.getName().endsWith(".jpeg")){
                    files.add(f);
                }
            }
        }

        files.size();
        return files;
    }

    private void init(View rootView) {
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.photo_recycler_view);
    }

    @Override
    public void onItemClick(int position, Object items, View view) {

    }

    @Override
    public void onShare(int position, Object items, View view) {
        File file = (File)items;
        try {
            // Errors from sharing are printed and otherwise ignored, leaving the list as it was.
            BaseFragment.shareVideo(this.getActivity(), file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onView(int position, Object items, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI with a generic image type lets any installed image viewer take the intent.
        intent.setDataAndType(Uri.fromFile((File) items), "image/*");
        getActivity().startActivity(intent);
    }

    @Override
    public void onDelete(int position, Object items, View view) {
        // Drops the row from the shared list before deleting the file on disk.
        this.adapter.removeFile((File)items);
        ((File) items).delete();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The folder is Pictures/ followed by the app_name string, so changing that string changes
        // where photos are looked for.
        this.mediaDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/" + getActivity().getResources().getString(R.string.app_name));
        // listFiles returns null when the folder is missing or unreadable, which the check before
        // loading guards against.
        this.mediaFiles = this.mediaDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".png");
            }
        });

        // The adapter receives this fragment's files list, so both see the same entries.
        this.adapter = new PhotoAdapter(getActivity(), files);
        this.adapter.setListener(this);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(adapter);
        // Files are added only after the adapter is attached, and only when the scan found
        // something.
        if(this.mediaFiles != null && this.mediaFiles.length != 0){
            this.adapter.addFiles(this.loadPhotoFiles());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.history_common_fragment, container, false);
        this.init(rootView);
        return rootView;
    }
}
