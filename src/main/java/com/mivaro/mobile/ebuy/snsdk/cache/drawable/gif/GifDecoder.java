package com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Decodes the frames of a GIF (on Glide's GIF decoder). Frames are read in order: set the index,
 * then take the frame.
 */
public class GifDecoder {

    /**
     * The provider allocates fresh bitmaps and arrays on every request and pools nothing, so the
     * release callbacks do nothing.
     */
    private final StandardGifDecoder decoder = new StandardGifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    });

    /**
     * @return 0 when the data is a GIF, else the decoder's error status
     */
    public int read(byte[] data) {
        // Must return 0 before frames, counts or delays are read.
        return decoder.read(data);
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    /** the delay of frame index in ms */
    public int getDelay(int index) {
        return decoder.getDelay(index);
    }

    /**
     * The decoder only steps forward, so an earlier index resets it and then advances one frame at
     * a time; e.g. going from 5 back to 2 resets, then advances until the index is 2. The index
     * must lie in 0..getFrameCount()-1.
     */
    public void setFrameIndex(int index) {
        if (decoder.getCurrentFrameIndex() > index) {
            decoder.resetFrameIndex();
        }
        while (decoder.getCurrentFrameIndex() < index) {
            decoder.advance();
        }
    }

    /** the frame at the index set */
    public Bitmap getNextFrame() {
        return decoder.getNextFrame();
    }

    public Bitmap getCurrentFrame() {
        return decoder.getNextFrame();
    }
}
