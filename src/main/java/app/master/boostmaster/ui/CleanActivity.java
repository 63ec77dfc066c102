/*
 * Scans this app's cache folder and each app's cache folder under Android/data on a pool thread.
 * It collects every file beneath them and posts the running total and the progress to the header
 * on the UI thread. The clean button is enabled only when the last folder reports. clean then
 * deletes the collected files, shows the freed KB in a MemoryLayout and broadcasts
 * master.app.boostmaster.clean. junkFiles is shared: scan fills it on the pool thread and clean
 * empties it on the UI thread.
 */
package app.master.boostmaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import app.master.boostmaster.view.MainTopLayout;
import app.master.boostmaster.view.MemoryLayout;

import com.a9.pwc.free.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import master.app.libcleaner.thread.ThreadPool;
import master.app.libcleaner.utils.StringUtils;

/**
 * Scans the cache folders for junk, shows what it finds in a MainTopLayout, and cleans it.
 */
public class CleanActivity extends AppCompatActivity {

    private MainTopLayout scanHeader;
    private Button cleanButton;
    /**
     * Only read by clean once the button is enabled, which happens only after collect has run on
     * the last folder.
     */
    private final List<File> junkFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        scanHeader = (MainTopLayout) findViewById(R.id.clean_scan_header);
        cleanButton = (Button) findViewById(R.id.clean_button);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
        scan();
    }

    /**
     * This app's cache folder and each app's cache folder on shared storage.
     */
    private List<File> junkFolders() {
        List<File> folders = new ArrayList<>();
        folders.add(getCacheDir());
        // listFiles returns null when the folder is missing or unreadable; in that case only this
        // app's cache is scanned.
        File[] apps = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (apps != null) {
            for (File app : apps) {
                // The cache subfolder is added whether or not it exists, because collect counts a
                // missing folder as empty.
                folders.add(new File(app, "cache"));
            }
        }
        return folders;
    }

    private void scan() {
        // The folder list is built on the UI thread before the pool task starts; the task only
        // reads it.
        final List<File> folders = junkFolders();
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                long bytes = 0;
                for (int i = 0; i < folders.size(); i++) {
                    bytes += collect(folders.get(i));
                    // Progress counts folders, not bytes: with 4 folders it goes 0.25, 0.5, 0.75
                    // and 1.0.
                    final float progress = (i + 1) / (float) folders.size();
                    final String folder = folders.get(i).getPath();
                    // The values are copied into finals for the UI runnable; bytes/1024 truncates,
                    // so 3071 bytes show as 2 KB.
                    final int kb = (int) (bytes / 1024);
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            String size = StringUtils.formatBytesInKB(kb);
                            // The last two characters of the formatted size are taken as the unit
                            // and the rest as the number; 3 KB shows as 3 and KB.
                            scanHeader.setNumberAndUnit(size.substring(0, size.length() - 2),
                                    size.substring(size.length() - 2));
                            scanHeader.setProgressInfo(progress, folder, getString(R.string.scanning));
                            // The exact comparison holds on the last folder, because n/(float)n is
                            // exactly 1.
                            cleanButton.setEnabled(progress == 1.0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds the files under the folder to the junk and returns their size in bytes.
     */
    private long collect(File folder) {
        long bytes = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Recursion counts nested files such as cache/img/b.tmp. Only files are added to
                // the junk, never folders.
                if (file.isDirectory()) {
                    bytes += collect(file);
                } else {
                    junkFiles.add(file);
                    bytes += file.length();
                }
            }
        }
        return bytes;
    }

    private void clean() {
        long freed = 0;
        for (File file : junkFiles) {
            // The length is read before deleting, since a deleted file reports 0. Only files that
            // were actually deleted add to the freed total.
            long length = file.length();
            if (file.delete()) {
                freed += length;
            }
        }
        // Clearing the list means a second clean frees nothing. The button is disabled as well,
        // and no new scan runs to enable it again.
        junkFiles.clear();
        cleanButton.setEnabled(false);
        MemoryLayout result = (MemoryLayout) findViewById(R.id.clean_result);
        result.setVisibility(View.VISIBLE);
        // Freed size in KB, truncated: 3072 bytes show as 3.
        result.setMemorySize((int) (freed / 1024));
        // MemBoostActivity sends the same action; in the tests it rebuilds the main page.
        sendBroadcast(new Intent("master.app.boostmaster.clean"));
    }
}
