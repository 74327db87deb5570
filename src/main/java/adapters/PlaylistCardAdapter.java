/*
 * Turns the shared PlaylistVideos list into RecyclerView rows. Each video becomes a card bound
 * through VideoViewHolder, and each null entry becomes a bare spinner. A card click passes the
 * video id and the current position to playVideoClickListener. When the last video is bound and a
 * next-page token remains, a posted check calls LastItemReachedListener, and its owner fetches
 * that page into the same list. The adapter keeps no copy and reads the list on every call, so the
 * owner must notify it of each change.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.axactapps.learn.autocad.R;
import com.google.api.services.youtube.model.Video;
import com.squareup.picasso.Picasso;

import fragments.YouTubeRecyclerViewFragment;
import model.PlaylistVideos;

/**
 * One card per playlist video (thumbnail and title) and a loading row for a null entry. Binding
 * the last video while a next page exists asks the listener for that page.
 */
public class PlaylistCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_VIDEO = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private final Context mContext;
    private final PlaylistVideos mPlaylistVideos;
    private final YouTubeRecyclerViewFragment.LastItemReachedListener mListener;
    private final playVideoClickListener mPlayVideoClickListener;

    public PlaylistCardAdapter(Context context, PlaylistVideos playlistVideos,
                               YouTubeRecyclerViewFragment.LastItemReachedListener lastItemReachedListener,
                               playVideoClickListener playVideoClickListener) {
        mContext = context;
        mPlaylistVideos = playlistVideos;
        mListener = lastItemReachedListener;
        mPlayVideoClickListener = playVideoClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the entry, not the position, so a row that held the spinner becomes a
        // card once the owner puts a video there and notifies.
        return mPlaylistVideos.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            // This holder is never bound: onBindViewHolder returns before any cast when the entry
            // is null.
            return new RecyclerView.ViewHolder(new ProgressBar(mContext)) {
            };
        }
        return new VideoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.youtube_video_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Video video = mPlaylistVideos.get(position);
        if (video == null) {
            return;
        }
        ((VideoViewHolder) holder).bind(video.getId(), video.getSnippet().getTitle(),
                video.getSnippet().getThumbnails().getMedium().getUrl(), mPlayVideoClickListener);

        // Paging starts only from the last entry, and only while a token exists: with 10 videos
        // and a token, binding position 9 asks for page two. While that page loads, a loading null
        // ends the list, so no video is last and no second request starts.
        if (position == mPlaylistVideos.size() - 1 && mPlaylistVideos.getNextPageToken() != null) {
            // The listener changes the list, which RecyclerView forbids while it lays out: ask
            // after this pass, if the video is still the last one.
            holder.itemView.post(() -> {
                // Compared by reference. If two binds of the last card were posted in one pass,
                // the first call adds the loading row, so the second finds null last and does
                // nothing.
                if (mPlaylistVideos.get(mPlaylistVideos.size() - 1) == video) {
                    mListener.onLastItem(position, mPlaylistVideos.getNextPageToken());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mPlaylistVideos.size();
    }

    public interface playVideoClickListener {
        void onPlayVideoClickListener(String videoId, int position);
    }

    /**
     * A video card; a click plays its video.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mThumbnail;
        private final TextView mTitle;

        VideoViewHolder(View itemView) {
            super(itemView);
            mThumbnail = itemView.findViewById(R.id.video_thumbnail);
            mTitle = itemView.findViewById(R.id.video_title);
        }

        void bind(String videoId, String title, String thumbnailUrl, playVideoClickListener listener) {
            mTitle.setText(title);
            Picasso.get().load(thumbnailUrl).into(mThumbnail);
            // The position is read at click time, not bind time, so it stays right after rows are
            // inserted or removed above the card.
            itemView.setOnClickListener(view -> listener.onPlayVideoClickListener(videoId, getAdapterPosition()));
        }
    }
}
