package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvonia.sdk.imagepicker.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null until setFolders runs; getCount then reports 0 rows.
	 */
	private List<FileEntry> folders;

	public void setFolders(List<FileEntry> folders) {
		this.folders = folders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return folders == null ? 0 : folders.size();
	}

	public FileEntry getFolder(int position) {
		return folders.get(position);
	}

	public ImageFolderAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FolderViewHolder folderViewHolder;
		final FileEntry entry = getFolder(position);
		if (convertView == null) {
			// The holder is stored as the tag so a recycled row skips the findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.ip_item_image_folder, null);
			folderViewHolder = new FolderViewHolder(convertView);
			convertView.setTag(folderViewHolder);
		} else {
			folderViewHolder = (FolderViewHolder) convertView.getTag();
		}
		folderViewHolder.countView.setText(String.valueOf(entry.getType()));
		folderViewHolder.nameView.setText(entry.getName());
		final File coverImage = new File(entry.getPath());
		final String path = "file://" + coverImage.getPath();
		Picasso picasso = Picasso.with(context);
		// Both attempts decode at 250 dp square and neither read nor write Picasso's memory cache,
		// so each bind decodes from the source again.
		picasso
				.load(path).error(R.mipmap.main_icon_product_defoult)
				.resize(DensityUtils.Companion.dpToPx(context, 250f), DensityUtils.Companion.dpToPx(context, 250f))
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.into(folderViewHolder.cover, new Callback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
						// Runs after the first load has failed and its error drawable is showing;
						// the retry keeps the same size, cache policy and fallback drawable.
						picasso.load(ImageFiles.getUri(context, entry.getPath()))
								.error(R.mipmap.main_icon_product_defoult)
								.resize(DensityUtils.Companion.dpToPx(context, 250f), DensityUtils.Companion.dpToPx(context, 250f))
								.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.into(folderViewHolder.cover);
					}
				});
		return convertView;
	}


	@Override
	public Object getItem(int position) {
		return getFolder(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class FolderViewHolder {
		ImageView cover;
		TextView countView;
		TextView nameView;

		FolderViewHolder(View view) {
			cover = (ImageView) view.findViewById(R.id.id_dir_item_image);
			nameView = (TextView) view.findViewById(R.id.id_dir_item_name);
			countView = (TextView) view.findViewById(R.id.id_dir_item_count);
		}


	}
}
