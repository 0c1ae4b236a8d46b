/*
 * Pairs a campaign with its three local files. isVideoAvailable and the end-card screen check
 * those files on disk, isSameAs compares the campaign id and the paths, and deleteFiles removes
 * all three. save and load round-trip through Stored as JSON. writeToParcel and CREATOR must keep
 * the same order: campaign, video, end card, end-card video.
 */
package com.seldara.android.internal.data;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;

/**
 * A cached ad: its campaign and the files VideoCache fetched for it. An empty path marks a
 * missing end card. Handed to the player as a Parcelable and stored as JSON in preferences.
 */
public final class AdOffer implements Parcelable {

    public final AdRequest campaign;
    public final File videoFile;
    public final File endCardFile;
    public final File endCardVideoFile;

    public AdOffer(AdRequest campaign, File videoFile, File endCardFile, File endCardVideoFile) {
        this.campaign = campaign;
        this.videoFile = videoFile;
        this.endCardFile = endCardFile;
        this.endCardVideoFile = endCardVideoFile;
    }

    public boolean isVideoAvailable() {
        return videoFile.exists();
    }

    public boolean isSameAs(AdOffer other) {
        // Compares paths, not file contents: the same id and the same three paths count as the
        // same offer even if the files were rewritten.
        return other != null && campaign.id == other.campaign.id && videoFile.equals(other.videoFile)
            && endCardFile.equals(other.endCardFile) && endCardVideoFile.equals(other.endCardVideoFile);
    }

    /**
     * Return values are ignored, so a file that is already gone, such as one with an empty
     * end-card path, causes no error.
     */
    public void deleteFiles() {
        videoFile.delete();
        endCardFile.delete();
        endCardVideoFile.delete();
    }

    /** The stored form: Moshi reads no File, so the files are kept as paths. */
    static final class Stored {
        AdRequest campaign;
        String video;
        String endCard;
        String endCardVideo;
    }

    public void save(SharedPreferences prefs, String key) {
        Stored stored = new Stored();
        stored.campaign = campaign;
        // Paths are kept as strings; an empty path survives the round trip and comes back as a
        // File that doesn't exist.
        stored.video = videoFile.getPath();
        stored.endCard = endCardFile.getPath();
        stored.endCardVideo = endCardVideoFile.getPath();
        // apply writes to disk in the background, but a load right after in the same process
        // already sees the new value.
        prefs.edit().putString(key, Data.getMoshi().adapter(Stored.class).toJson(stored)).apply();
    }

    public static AdOffer load(SharedPreferences prefs, String key) {
        String json = prefs.getString(key, null);
        // No entry under the key gives null, and so does JSON that fails to parse.
        if (json == null) return null;
        try {
            Stored s = Data.getMoshi().adapter(Stored.class).fromJson(json);
            return new AdOffer(s.campaign, new File(s.video), new File(s.endCard), new File(s.endCardVideo));
        } catch (IOException e) {
            return null;
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        // The campaign travels as a Serializable, which AdRequest implements.
        out.writeSerializable(campaign);
        out.writeString(videoFile.getPath());
        out.writeString(endCardFile.getPath());
        out.writeString(endCardVideoFile.getPath());
    }

    public static final Creator<AdOffer> CREATOR = new Creator<AdOffer>() {
        @Override public AdOffer createFromParcel(Parcel in) {
            // Reads in the order writeToParcel wrote; changing one side without the other would
            // mix up the three paths.
            return new AdOffer((AdRequest) in.readSerializable(), new File(in.readString()),
                new File(in.readString()), new File(in.readString()));
        }

        @Override public AdOffer[] newArray(int size) {
            return new AdOffer[size];
        }
    };
}
