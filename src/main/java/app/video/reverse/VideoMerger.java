/*
 * Joins several MP4 files, in list order, into one MP4 with mp4parser. All sound tracks are
 * appended into one audio track, all video tracks into one video track, and the result is written
 * to the output path. A one-element list returns that path without writing anything. An exception
 * during parsing, building or writing is printed and null is returned, which ReverseSegmentTask
 * treats as a failed merge.
 */
package app.video.reverse;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoMerger {
    public static List<Movie> movies = new ArrayList<>();
    public static List<Track> audioTracks = new ArrayList<>();
    public static List<Track> videoTracks = new ArrayList<>();


    /**
     * 合并文件
     *
     * @param videoList   需要合并的文件路径
     * @param outFilePath 合并后的输出文件路径
     */
    public static String mergeVideos(List<String> videoList, String outFilePath) {
        if (videoList.size() == 1) {
            return videoList.get(0);
        }
        try {
            List<Movie> movieList = new ArrayList<>();
            for (String f : videoList) {
                movieList.add(MovieCreator.build(f));
            }
            List<Track> videoTracks = new LinkedList<>();
            List<Track> audioTracks = new LinkedList<>();
            for (Movie movie : movieList) {
                // Tracks are sorted by handler type, and a track with any other handler is left
                // out of the result.
                for (Track t : movie.getTracks()) {
                    if ("soun".equals(t.getHandler())) {
                        audioTracks.add(t);
                    }
                    if ("vide".equals(t.getHandler())) {
                        videoTracks.add(t);
                    }
                }
            }
            Movie result = new Movie();
            // An empty group adds no track, so inputs without sound produce a video-only file.
            if (!audioTracks.isEmpty()) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (!videoTracks.isEmpty()) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            Container out = new DefaultMp4Builder().build(result);
            // 此处也可以直接传入String或File
            FileChannel fc = new RandomAccessFile(outFilePath, "rw").getChannel();
            // The channel is closed even if writing throws. The exception then reaches the outer
            // catch, and the method returns null.
            try {
                out.writeContainer(fc);
            } finally {
                fc.close();
            }
            return outFilePath;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return null;
    }

}
