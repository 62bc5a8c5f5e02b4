/*
 * Lists Flower items, showing each name and a picture. getView inflates a new row and looks up the
 * bitmap in FlowerImageCache by product id. On a miss it starts an ImageDownloadTask on the shared
 * thread pool. The task fetches the photo over HTTP in the background and stores the bitmap on the
 * Flower. Then, on the UI thread, it sets the bitmap on the row's ImageView and adds it to the
 * cache, so later rows for the same product skip the download.
 */
package com.evlato.liuda.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.Flower;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class FlowerAdapter extends ArrayAdapter<Flower> {
    private Context context;
    private List<Flower> flowers;

    public FlowerAdapter(Context context, int resource, List<Flower> objects) {
        super(context, resource, objects);
        this.context = context;
        // Holds the same list reference passed to the superclass, so getView reads the items the
        // adapter holds.
        this.flowers = objects;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_flower,parent,false);
        final Flower flower = flowers.get(position);
        TextView textView= (TextView) view.findViewById(R.id.tvNick);
        textView.setText(flower.getName());
        Bitmap bitmap= FlowerImageCache.getInstance().get(flower.getProductId());
        if(bitmap!=null){
            ((ImageView)view.findViewById(R.id.imageView1)).setImageBitmap(bitmap);
        }else {

            // The row view travels with the task so the result lands in the ImageView it was
            // started for.
            ImageTaskParams params=new ImageTaskParams();
            params.flower=flower;
            params.itemView=view;

            ImageDownloadTask imageDownloadTask=new ImageDownloadTask();
            imageDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new ImageTaskParams[]{params});
        }
        return view;
    }

    /**
     * the parameters of task
     */
    class ImageTaskParams{
        public View itemView;
        public Flower flower;
        /**
         * Filled in by download, and stays null until an image has been decoded.
         */
        public Bitmap bitmap;
    }
    private class ImageDownloadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
           return download((ImageTaskParams[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            updateView((ImageTaskParams)o);
        }

        /**
         * download the image from url
         * @param params the parameters of task
         * @return the parameters holding the bitmap, or null when the download failed
         */
        protected ImageTaskParams download(ImageTaskParams... params){
            InputStream ins= null;

            // Only the first parameter is used; getView passes exactly one.
            ImageTaskParams task=params[0];

            Flower flower=task.flower;
            try {
                String photo=flower.getPhoto();
                StringBuilder url=new StringBuilder ();
                url.append("http://192.168.0.82:8888/test/lynda/photos/")
                .append(photo);

                ins = (InputStream) new URL(url.toString()).getContent();
                Bitmap bitmap = BitmapFactory.decodeStream(ins);

                flower.setBitmap(bitmap);

                ins.close();

                task.bitmap=bitmap;
            }catch (Exception e){
                e.printStackTrace();
                // Any failure, such as a network or stream error, turns the result into null,
                // which updateView treats as nothing to show.
                task=null;
            }
            return task;
        }

        /**
         * update the ui
         * @param params the parameters of task
         */
        protected void updateView(ImageTaskParams params){
            // Also returns when decodeStream yielded null, so no empty entry reaches the cache.
            if (params == null || params.bitmap == null) {
                return;
            }
            ImageView imageView= (ImageView) params.itemView.findViewById(R.id.imageView1);
            imageView.setImageBitmap(params.bitmap);

            FlowerImageCache.getInstance().put(params.flower.getProductId(),params.bitmap);
        }
    }


}
