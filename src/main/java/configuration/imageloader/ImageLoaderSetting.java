/*
 * Sets up Universal Image Loader. Two initialisers configure the shared ImageLoader singleton with
 * a weak-reference memory cache and an unlimited disk cache whose file names come from
 * ModularFunction.TransferString. One caches under a folder named after the app on external
 * storage, and the other caches under the app's private files directory. Both install
 * getDefaultOptions as the default display options, and the other option builders let callers pass
 * their own placeholder drawables for each request. Every option set caches in memory and on disk,
 * honours EXIF orientation, decodes to ARGB_8888 and scales with EXACTLY_STRETCHED.
 */
package configuration.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;

import pro.obredex.lin.R;
import pro.wellano.modular.RobertChou.funtions.ModularFunction;

public class ImageLoaderSetting {

	public static ImageLoader initImageLoaderSDcard(Context applicationContext) {

		ImageLoader imageLoader = ImageLoader.getInstance();

		String root = Environment.getExternalStorageDirectory().toString();

		// The cache folder sits directly under the external storage root. For an app name of
		// "Gallery" this is root + "/Gallery".
		File myDir = new File(root + "/" + applicationContext.getString(R.string.app_name));

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(applicationContext)
				.memoryCache(new WeakMemoryCache())
				.diskCacheExtraOptions(480, 320, null)
				.diskCache(new UnlimitedDiscCache(myDir, applicationContext.getFilesDir(), new FileNameGenerator() {

					@Override
					public String generate(String imageUri) {

						return ModularFunction.TransferString(imageUri);

					}
				}))
				.defaultDisplayImageOptions(getDefaultOptions());

		// Configures the process-wide singleton, so the loader returned here is the same instance
		// that ImageLoader.getInstance gives anywhere else.
		imageLoader.init(builder.build());

		return imageLoader;
	}

	public static ImageLoader initImageLoaderInner(Context applicationContext) {

		ImageLoader imageLoader = ImageLoader.getInstance();

		File myDir = applicationContext.getFilesDir();

		// Unlike the external-storage version, this one sets no diskCacheExtraOptions, so disk
		// copies are not resized. The main and reserve cache directories are both the files
		// directory.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(applicationContext)
				.memoryCache(new WeakMemoryCache())
				.diskCache(new UnlimitedDiscCache(myDir, applicationContext.getFilesDir(), new FileNameGenerator() {

					@Override
					public String generate(String imageUri) {

						return ModularFunction.TransferString(imageUri);

					}
				}))
				.defaultDisplayImageOptions(getDefaultOptions());

		imageLoader.init(builder.build());

		return imageLoader;

	}

	public static DisplayImageOptions getDefaultOptions() {

		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(pro.wellano.dmgcat.R.drawable.dmg_photo_network_instability_g)
				.showImageOnLoading(pro.wellano.dmgcat.R.drawable.dmg_photo_loading_g)
				.showImageOnFail(pro.wellano.dmgcat.R.drawable.dmg_photo_network_instability_g)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	/**
	 * Same settings as getDefaultOptions, but the three placeholders are drawable resource ids
	 * chosen by the caller.
	 */
	public static DisplayImageOptions getOptions(int showImageForEmptyUri, int showImageOnLoading, int showImageOnFail) {

		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(showImageForEmptyUri)
				.showImageOnLoading(showImageOnLoading)
				.showImageOnFail(showImageOnFail)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	public static DisplayImageOptions getOptionsWithRound(int showImageForEmptyUri, int showImageOnLoading, int showImageOnFail, int round) {

		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(showImageForEmptyUri)
				.showImageOnLoading(showImageOnLoading)
				.showImageOnFail(showImageOnFail)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(round))
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

}
