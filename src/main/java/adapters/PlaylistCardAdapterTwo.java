/*
 * Shows a fixed List of model.Video with PlaylistCardAdapter's card layout and holder, one card
 * per entry, with no paging and no loading row; a click passes the id and position to this class's
 * own listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.axactapps.learn.autocad.R;

import java.util.List;

import model.Video;

/**
 * One card per video of the built-in list, with the video's YouTube thumbnail and its title.
 */
public class PlaylistCardAdapterTwo extends RecyclerView.Adapter<PlaylistCardAdapter.VideoViewHolder> {
    private final Context mContext;
    private final List<Video> mVideos;
    private final playVideoClickListener mPlayVideoClickListener;

    public PlaylistCardAdapterTwo(Context context, List<Video> videos, playVideoClickListener playVideoClickListener) {
        mContext = context;
        mVideos = videos;
        mPlayVideoClickListener = playVideoClickListener;
    }

    @Override
    public PlaylistCardAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistCardAdapter.VideoViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.youtube_video_card, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaylistCardAdapter.VideoViewHolder holder, int position) {
        Video video = mVideos.get(position);
        // The thumbnail URL comes from the id alone, with no API call: the id goes between the
        // fixed image-host prefix and /mqdefault.jpg. The method reference adapts this listener to
        // PlaylistCardAdapter's interface of the same shape.
        holder.bind(video.getId(), video.getTitle(), "https://i.ytimg.com/vi/" + video.getId() + "/mqdefault.jpg",
                mPlayVideoClickListener::onPlayVideoClickListener);
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    public interface playVideoClickListener {
        void onPlayVideoClickListener(String videoId, int position);
    }
}
