package ad.andorra.turismeactiu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Class thar provides some useful methods associated with bitmaps.<br>
 * Saving, resizing, decoding, scaling, etc.
 */
public class BitmapManager {

	
	/**
	 * This method loads a bitmap file from the internal storage, and resizes it down to a reasonable size by using a sampling method that gets a smaller bitmap by taking some of the bytes off the original version.
	 * @param bitmapFile	the bitmap file to load
	 * @param requestedWidth	the requested width for the bitmap (while keeping the same aspect ratio)
	 * @param requestedHeight	the requested height for the bitmap (while keeping the same aspect ratio)
	 * @return	the loaded bitmap (or null if an error occurs)
	 */
	public Bitmap loadSampledBitmap(File bitmapFile, int requestedWidth, int requestedHeight){

		// get image size information
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With only bounds decoded, BitmapFactory fills outWidth and outHeight and returns no
		// pixels, so no memory goes to the full image here.
		options.inJustDecodeBounds = true;									// decode the image bounds into the Options object
		// The bounds pass reports sizes divided by the sample size, so it takes the full size here;
		// the real factor is set below.
		options.inSampleSize=1;
		BitmapFactory.decodeFile(bitmapFile.getPath(), options);

		// decode supplying the values in "options"
		options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
		// Must be reset before the second decode, otherwise decodeFile would again return no
		// bitmap.
		options.inJustDecodeBounds = false;
		// Returns null if the file cannot be decoded.
		return BitmapFactory.decodeFile(bitmapFile.getPath(), options);
	}
	
	
	
	
	/**
	 * Saves the provided bitmap as a Jpeg file in the provided location.
	 * @param bitmap	the bitmap to save
	 * @param saveFile	the location for the saved file
	 * @return <b>true</b> if the file was saved, <b>false</b> otherwise
	 */
	public boolean saveBitmapAsJpeg(Bitmap bitmap, File saveFile){
		try{
			final OutputStream output = new FileOutputStream(saveFile);
			try{
				// Quality 90 on a 0 to 100 scale; a failed encode reports false.
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output)) {
					return false;
				}
			}finally{
				// Closing in finally releases the file even if compress throws.
				output.close();
			}
		}catch(IOException e){
			// An open or close failure gives false; the file may be left partly written.
			return false;
		}

		return true;
	}
	
	
	
	

	/**
	 * Calculates the best sample file factor to use.<br>
	 * @param options		the bitmap options containing the size of the original file
	 * @param requestedWidth	the requested width for the bitmap (while keeping the same aspect ratio)
	 * @param requestedHeight	the requested height for the bitmap (while keeping the same aspect ratio)
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight){
		int sampleFactor = 1;										// sample factor to use
		
		// get the raw bitmap size and then adjust it to a lower value based in the required size (while keeping the scale ratio)
		final int height = options.outHeight;
		final int width = options.outWidth;
		int heightRatio;
		int widthRatio;
		
		// When the image is already small enough the factor stays 1 and the image decodes at full
		// size.
		if (height > requestedHeight || width > requestedWidth){
			// Rounded ratios, e.g. a 3000x2000 image for 800x600 gives round(3.33)=3 and
			// round(3.75)=4.
			heightRatio = Math.round((float) height / (float) requestedHeight);
			widthRatio = Math.round((float) width / (float) requestedWidth);
			// Takes the smaller ratio (3 in the example), so both sides stay at least near the
			// requested size.
			sampleFactor = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
	
		return sampleFactor;
	}
	
	
		
	
}
