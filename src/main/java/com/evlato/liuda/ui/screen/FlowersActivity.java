/*
 * Loads a list of flowers over HTTP when the button is tapped and shows them in this ListActivity.
 * A tap checks connectivity, then runs LoadFlowersTask on the thread pool: the background step
 * sends the request and parses the body into the shared flowers field, and the UI step hides the
 * progress bar and either shows an error toast or rebuilds the adapter from that field.
 */
package com.evlato.liuda.ui.screen;

import android.app.ListActivity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.FlowerAdapter;
import com.evlato.liuda.emoticon.FlowerParser;
import com.evlato.liuda.model.Flower;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;

import java.util.List;

public class FlowersActivity extends ListActivity {
	Button requestButton;
	ProgressBar progressBar;
	List<Flower> flowers;

	/**
	 * Fixed endpoint requested by every button tap.
	 */
	protected static final String URL = "http://192.168.0.82:8888/test/lynda/flowers.json";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flowers);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);
		requestButton = (Button) findViewById(R.id.button);
		requestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if(isNetworkAvailable()){
					fetchFlowers(URL);
				}else{
					Toast toast = Toast.makeText(FlowersActivity.this, "Network isn't available", Toast.LENGTH_LONG);
					VdsAgent.showToast(toast);
				}
			}
		});
	}
	
	private void fetchFlowers(String url){
		RequestPackage p = new RequestPackage();
		p.setUrl(url);
		// THREAD_POOL_EXECUTOR lets repeated taps run requests in parallel instead of queuing them
		// one after another.
		new LoadFlowersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
	}
	
	
	protected void updateList(){
		// A new adapter is built from the flowers field on each successful load.
		FlowerAdapter adapter = new FlowerAdapter(this, R.layout.list_item_flower, flowers);
		setListAdapter(adapter);
	}
	
	protected boolean isNetworkAvailable(){
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// A network that is still connecting counts as available.
		if(network != null && network.isConnectedOrConnecting()){
			return true;
		}else{
			return false;
		}
	}
	

	private class LoadFlowersTask extends AsyncTask<RequestPackage, String, List<Flower>>{
		@Override
		protected List<Flower> doInBackground(RequestPackage... params) {
			return requestFlowers(params);
		}
		@Override
		protected void onPostExecute(List<Flower> result) {
			showResult(result);
		}
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		protected List<Flower> requestFlowers(RequestPackage... params) {
			String content = HttpManager.sendRequest(params[0]);

			// If the request returns null, flowers keeps its previous value, so a later failure
			// still returns the last parsed list. A null result only comes when no fetch has
			// produced a list yet or the parser returned null.
			if(content != null){
				flowers = FlowerParser.parse(content);
			}

			return flowers;
		}

		protected void showResult(List<Flower> result) {
			progressBar.setVisibility(View.INVISIBLE);
			// A null result shows the toast and leaves the current list as it is.
			if(result == null){
				Toast toast = Toast.makeText(FlowersActivity.this, "Web service not available", Toast.LENGTH_LONG);
				VdsAgent.showToast(toast);
			}else {
				updateList();
			}
		}
	}
	
}
