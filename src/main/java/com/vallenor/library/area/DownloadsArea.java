/*
 * Maps downloaded sermon audio and sermon notes to files under the device's public Downloads
 * directory, one subfolder per kind, and supplies the fragment for the downloads screen. Both file
 * builders create their subfolder when it is missing, then name the file from the item's title and
 * id passed through Utils.satinizeFilename. Audio keeps the extension taken from its source URL,
 * while notes always end in .txt. After the XML is parsed, the area falls back to the title
 * "Downloads" when it has neither a title nor a long title.
 */
package com.vallenor.library.area;

import android.os.Environment;

import com.vallenor.library.downloadManager.DownloadsFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Note;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.Utils;

import java.io.File;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

public class DownloadsArea extends AbstractArea implements AbstractArea.FragmentProviderArea<DownloadsFragment>{
    private static final boolean DEBUG = false;
    private static final String TAG = DownloadsArea.class.getSimpleName();

    public static final String AREA_TYPE = "downloads";

    private static final String SERMON_LOCAL_DIR = "podcasts";
    private static final String SERMON_NOTES_LOCAL_DIR = "sermonNotes";

    public DownloadsArea(Church church, String title) {
        super(church, AREA_TYPE, title);
    }

    /**
     * Returns null when podCast is null. Otherwise the subfolder is created before the file name
     * is built, so the returned path sits inside the podcasts folder under Downloads.
     */
    public static File getSermonLocalFile(PodCast podCast)
    {
        File file = null;
        if(podCast != null)
        {
            File path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            file = new File(path, SERMON_LOCAL_DIR);
            if(!file.exists())
            {
                file.mkdirs();
            }
            String filename = getSermonLocalFilename(podCast);
            file = new File(file, filename);
        }
        return file;
    }

    private static String getSermonLocalFilename(PodCast podCast)
    {
        String str = Utils.satinizeFilename(podCast.getTitle() + "_" + podCast.getId());
        String[] myArray = podCast.getAudioURL().split("\\.");
        String ext = "";
        if(myArray.length > 1)
        {
            ext = "." + myArray[myArray.length-1];
        }
        return str + ext;
    }

    private static String getSermonNoteLocalFilename(Note pNote)
    {
        return Utils.satinizeFilename(pNote.getTitle() + "_" + pNote.getId() )+".txt";
    }

    /**
     * Returns a relative path, not an absolute one: the notes subfolder name joined to the same
     * file name that getSermonNotesLocalFile builds.
     */
    public static String getSermonNoteLocalFullPath(Note pNote)
    {
        return SERMON_NOTES_LOCAL_DIR + "/" + getSermonNoteLocalFilename(pNote);
    }

    /**
     * Uses the same layout as getSermonLocalFile but in the notes subfolder, and returns null for
     * a null note.
     */
    public static File getSermonNotesLocalFile(Note note, String id)
    {
        File file = null;
        if(note != null)
        {
            File path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            file = new File(path, SERMON_NOTES_LOCAL_DIR);
            if(!file.exists())
            {
                file.mkdirs();
            }
            String filename = getSermonNoteLocalFilename(note);
            file = new File(file, filename);
        }
        return file;
    }

    @Override
    @Nullable
    public DownloadsFragment getFragment() {
        return DownloadsFragment.newInstance(getArguments());
    }

    @Override
    public void initFromXML(Element e)
    {
        super.initFromXML(e);

        // The default applies only when both titles are still null after the base parse, so any
        // configured title wins.
        if(getTitle() == null && getLongTitle() == null) {
            setTitle("Downloads");
        }
    }
}
