package belteza.method;

import android.content.Context;
import android.os.Handler;

import pro.wellano.Api.ApiData.APIData;

import tools.other.LoadingDialog;

public class PostModular {

    /**
     * The Handler binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the main thread.
     */
    public void getDataFromNetWork(Context context,String itemID,LoadListener listener){

        LoadingDialog loadingDialog=new LoadingDialog(context);
        Handler handler=new Handler();

        final Runnable runnableShowLoading=new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        };

        final Runnable runnableDisMissLoading=new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        };

        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {

                handler.post(runnableShowLoading);

                APIData apiData=listener.todo();

                if(apiData!=null){
                    listener.onSuccess(apiData);

                }else{
                    listener.onFail();
                }

                // Posted only after onSuccess or onFail has returned, so the loading dialog stays
                // queued to be shown until the callback finishes.
                handler.post(runnableDisMissLoading);

            }
        });

        thread.start();

    }

    public interface LoadListener{
        APIData todo();//要做什麼
        void onSuccess(APIData apiData);
        void onFail();
    }

}
