/*
 * Copies a SQLite file of the given name from the app's assets to the app's database path, then
 * opens it read-only and reads every row of the Episode table into model objects. Callers must
 * call createDataBase, then openDataBase, before getAllEpisode, and close afterwards. The database
 * field stays null until openDataBase succeeds, so getAllEpisode or close before it would fail.
 */
package vn.dralefen.karaoke.vietnam.moinhat.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import vn.dralefen.karaoke.vietnam.moinhat.model.MaSoKaraokeList;
import vn.dralefen.karaoke.vietnam.moinhat.utils.HangSo;

/**
 * The database bundled in the app's assets under its name, copied out on first use.
 */
public class MaSoKaraokeDB {

    private static final String TABLE_EPISODE = "Episode";

    private Context context;
    private String name;
    private SQLiteDatabase database;

    public MaSoKaraokeDB(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Returns without copying when the file already exists, so a file copied once is never
     * overwritten from the assets on later runs.
     */
    public void createDataBase() throws IOException {
        File file = context.getDatabasePath(name);
        if (file.exists()) {
            return;
        }
        // Creates the databases folder on first run, since FileOutputStream cannot create missing
        // parent folders.
        file.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(name);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int length;
        // The loop ends when read returns -1 at end of stream; it also stops on a zero-length
        // read.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.close();
        in.close();
    }

    public void openDataBase() throws SQLException {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    public List<MaSoKaraokeList> getAllEpisode() {
        List<MaSoKaraokeList> list = new ArrayList<MaSoKaraokeList>();
        // Rows are sorted by the id column, and each is read by position, 0 to 2, in the order of
        // this projection.
        Cursor cursor = database.query(TABLE_EPISODE,
                new String[]{HangSo.TAG_ID, HangSo.TAG_TITLE, HangSo.TAG_CONTENT},
                null, null, null, null, HangSo.TAG_ID);
        while (cursor.moveToNext()) {
            list.add(new MaSoKaraokeList(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return list;
    }

    public void close() {
        database.close();
    }
}
