/*
 * Lets a customer report vehicle faults for one order by toggling any of seven fault categories,
 * typing up to 80 characters and attaching camera photos. Each photo is decoded from the camera
 * output path, saved again and uploaded, and the relative path the server returns is stored in
 * carBean and shown in the image grid. Every category toggle posts message 1519 to the handler,
 * which greys out the commit button and removes its listener while no category is chosen. Commit
 * sends a signed request with the chosen category codes, the text and the serialized picture
 * paths. Replies to both the upload and the commit arrive in onDataLoaded, told apart by request
 * code.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.adapter.FeedbackImageAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CarBean;
import com.dalribex.template.bean.CarBitmapBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.model.CustomerFeedModel;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.MyGridView;
import com.zalleria.library.utils.ImageFileUtil;
import com.zalleria.library.utils.JsonUtils;

import commonlibrary.callback.DataCallback;
import commonlibrary.listener.ErrorListener;
import commonlibrary.util.CameraPathUtil;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, grid-item, error, data and upload-progress listener, so every callback
 * below works on the fields of this one instance.
 */
public class FaultReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,ErrorListener,DataCallback,Response.LoadingListener {

	private ImageView backView;
	private TextView titleView;
	private Button commitButton;
	/**车况问题类型view**/
	private TextView airConditionerView;
	/**刹车问题**/
	private TextView brakeView;
	/**缺烧波璃水**/
	private TextView lackWaterView;
	private TextView dirtyView;
	private TextView otherView;
	/**轮胎磨损**/
	private TextView tireWearView;
	/**划痕**/
	private TextView scratchView;
	/**车辆空调问题**/
	private boolean acSelected = true;
	/**车辆刹车问题**/
	private boolean brakeSelected = true;
	/**
	 * As with the other six category flags, true means the category is not chosen; a click flips
	 * it to false, draws it with the select shape and adds its code to faultType.
	 */
	private boolean waterSelected=true;
	/**车辆脏**/
	private boolean dirtySelected = true;
	/**车辆划痕**/
	private boolean scratchSelected = true;
	/**轮胎问题**/
	private boolean tireSelected=true;
	/**其他问题**/
	private boolean otherSelected = true;
	
   
    
	//填写问题描述信息
	private EditText contentEdit;
	/**图片适配器**/
	private FeedbackImageAdapter imageAdapter;
	
	private MyGridView imageGrid;
	/**
	 * Read from the "orderid" extra and sent unchanged as orderId when the report is committed.
	 */
	private String orderId;
	/**拍摄图片的bitmap对象**/
	private Bitmap photoBitmap;
	/**
	 * Request code for image uploads, kept apart from the submit code 1518 and the camera code 2.
	 */
	private final int uploadRequestCode = 1002;
	/**
	 * Reset before each upload and set in onDataLoaded whatever the server's code; handler case
	 * 1515 checks it to decide whether a loading dialog must cover the wait for the reply.
	 */
	private boolean uploadFinished = false;
	private ProgressDialog uploadDialog;
	/**
	 * Set in onDestroy so the handler drops every later message, including progress posts from
	 * upload threads that sleep 1.5 s before sending.
	 */
	private boolean destroyed = false;
	/**
	 * Grows by one entry per successful upload, and the whole list is handed to the adapter again
	 * each time.
	 */
	private List<CarBitmapBean> bitmapList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_report);
		orderId=getIntent().getStringExtra("orderid");
		setContentLayoutId(8);
		// bindView ignores its argument and looks every view up on the activity itself.
		bindView(null);
	}

	
	@Override
	public void bindView(View view) {
		backView=(ImageView) findViewById(R.id.iv_back);
		backView.setOnClickListener(this);
		titleView=(TextView) findViewById(R.id.tv_title_top);
		titleView.setText("故障上报");
		imageGrid = (MyGridView) findViewById(R.id.gv_img);
		imageAdapter = new FeedbackImageAdapter(this);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(this);
		commitButton = (Button) findViewById(R.id.tv_commit_fault_report);
		// All seven flags start true, so at creation this branch always runs and the button is
		// grey with no listener; handler case 1519 repeats the same check after each toggle.
		if(acSelected&&brakeSelected&&waterSelected&&dirtySelected
				&&scratchSelected&&tireSelected&&otherSelected)
		{
			commitButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
			commitButton.setOnClickListener(null);
		}else
		{
			commitButton.setBackgroundColor(getResources().getColor(R.color.main_color));
			commitButton.setOnClickListener(this);
		}
		contentEdit = (EditText) findViewById(R.id.edt_input_fault_report_content);
		// Caps the description at 80 characters.
		contentEdit.addTextChangedListener(new MaxLengthWatcher(80, contentEdit));
		//车况问题类型
		airConditionerView=(TextView) findViewById(R.id.txt_fault_report_kongtiao);
		//空调不制冷
		airConditionerView.setOnClickListener(this);
		//刹车有问题
		brakeView=(TextView) findViewById(R.id.txt_fault_report_zhidong);
		brakeView.setOnClickListener(this);
        //缺烧波璃水
		lackWaterView=(TextView) findViewById(R.id.txt_fault_report_queshaobolishui);
		lackWaterView.setOnClickListener(this);
		//车内较脏
		dirtyView=(TextView) findViewById(R.id.txt_fault_report_car_dirty);
		dirtyView.setOnClickListener(this);
		//车身划痕
		scratchView=(TextView) findViewById(R.id.txt_fault_report_car_huaheng);
		scratchView.setOnClickListener(this);
		//其他问题
		otherView=(TextView) findViewById(R.id.txt_fault_fault_report_car_other_problam);
		otherView.setOnClickListener(this);
		//轮胎问题
		tireWearView=(TextView) findViewById(R.id.txt_fault_report_car_luntai_posun);
		tireWearView.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		if(v == backView)
		{
			this.finish();
		}else if(v==airConditionerView)
		{
			if(acSelected)
			{
				acSelected = false;
				airConditionerView.setBackgroundResource(R.drawable.shape_fault_report_select);
				airConditionerView.setTextColor(getResources().getColor(R.color.main_color));
			}else
			{
				acSelected=true;
				airConditionerView.setBackgroundResource(R.drawable.shape_fault_report_unselect);
				airConditionerView.setTextColor(getResources().getColor(R.color.home_list_color));
			}
			// The button refresh is posted rather than done inline, so the handler re-checks all
			// seven flags after this click returns; each toggle branch below ends the same way.
			Message message = Message.obtain();
			message.what = 1519;
			handler.sendMessage(message);
			
		}else if(v==brakeView)
		{
			if(brakeSelected)
			{
				brakeSelected = false;
				brakeView.setBackgroundResource(R.drawable.shape_fault_report_select);
				brakeView.setTextColor(getResources().getColor(R.color.main_color));
			}else
			{
				brakeSelected=true;
				brakeView.setBackgroundResource(R.drawable.shape_fault_report_unselect);
				brakeView.setTextColor(getResources().getColor(R.color.home_list_color));
			}
			Message message = Message.obtain();
			message.what = 1519;
			handler.sendMessage(message);
		}else if(v==lackWaterView)
		{
			if(waterSelected)
			{
				waterSelected = false;
				lackWaterView.setBackgroundResource(R.drawable.shape_fault_report_select);
				lackWaterView.setTextColor(getResources().getColor(R.color.main_color));
			}else
			{
				waterSelected=true;
				lackWaterView.setBackgroundResource(R.drawable.shape_fault_report_unselect);
				lackWaterView.setTextColor(getResources().getColor(R.color.home_list_color));
			}
			Message message = Message.obtain();
			message.what = 1519;
			handler.sendMessage(message);
		}else
		if(v==dirtyView)
		{
			if(dirtySelected)
			{
				dirtySelected = false;
				dirtyView.setBackgroundResource(R.drawable.shape_fault_report_select);
				dirtyView.setTextColor(getResources().getColor(R.color.main_color));
			}else
			{
				dirtySelected=true;
				dirtyView.setBackgroundResource(R.drawable.shape_fault_report_unselect);
				dirtyView.setTextColor(getResources().getColor(R.color.home_list_color));
			}
			Message message = Message.obtain();
			message.what = 1519;
			handler.sendMessage(message);
		}else if(v==scratchView)
		{
			if(scratchSelected)
			{
				scratchSelected = false;
				scratchView.setBackgroundResource(R.drawable.shape_fault_report_select);
				scratchView.setTextColor(getResources().getColor(R.color.main_color));
			}else
			{
				scratchSelected=true;
				scratchView.setBackgroundResource(R.drawable.shape_fault_report_unselect);
				scratchView.setTextColor(getResources().getColor(R.color.home_list_color));
			}
			Message message = Message.obtain();
			message.what = 1519;
			handler.sendMessage(message);
		}else if(v==otherView)
		{
			if(otherSelected)
			{
				otherSelected = false;
				otherView.setBackgroundResource(R.drawable.shape_fault_report_select);
				otherView.setTextColor(getResources().getColor(R.color.main_color));
			}else
			{
				otherSelected=true;
				otherView.setBackgroundResource(R.drawable.shape_fault_report_unselect);
				otherView.setTextColor(getResources().getColor(R.color.home_list_color));
			}
			Message message = Message.obtain();
			message.what = 1519;
			handler.sendMessage(message);
		}else if(v==tireWearView)
		{
			if(tireSelected)
			{
				tireSelected = false;
				tireWearView.setBackgroundResource(R.drawable.shape_fault_report_select);
				tireWearView.setTextColor(getResources().getColor(R.color.main_color));
			}else
			{
				tireSelected=true;
				tireWearView.setBackgroundResource(R.drawable.shape_fault_report_unselect);
				tireWearView.setTextColor(getResources().getColor(R.color.home_list_color));
			}
			Message message = Message.obtain();
			message.what = 1519;
			handler.sendMessage(message);
		}
		else if(v==commitButton)
		{
			// Nothing is sent while offline; the user only gets a toast.
			if (!isNetworkAvailable(getApplicationContext())) {
				showToastResource(R.string.comm_net_unavailable);
				return;
			}
			submitFault();
		}
		
	}

	private void submitFault()
	{
		RequestMap map = new RequestMap();
		map.setShowNetDialog(this);
		map.put("orderId", orderId);
		map.put("type","0");
	    StringBuilder stringBuilder=new StringBuilder();
        // Codes are appended in fixed order, each followed by a comma: air conditioner 1, brake 2,
        // water 3, dirty 4, scratch 5, tire 6, other 7. Choosing brake and tire gives "2,6,".
        if(!acSelected) {
        	stringBuilder.append("1")
			             .append(",");
        }
       if(!brakeSelected) {
    	   stringBuilder.append("2")
			            .append(",");
       }
       if(!waterSelected) {
    	   stringBuilder.append("3")
			            .append(",");
       }
        if(!dirtySelected) {
        	
        	stringBuilder.append("4")
			             .append(",");
        }
         if(!scratchSelected) {
        	 stringBuilder.append("5")
        	              .append(",");
        	 
         }
         if(!tireSelected) {
        	 stringBuilder.append("6")
			             .append(",");
         }
       if(!otherSelected) {
    	   stringBuilder.append("7")
		                .append(",");
       }
      String tempType=stringBuilder.toString();
	  // Drops the trailing comma ("2,6," becomes "2,6"). This relies on at least one category
	  // being chosen, which holds because the commit listener is attached only then; with an empty
	  // builder, substring(0, -1) would throw StringIndexOutOfBoundsException.
	  map.put("faultType", tempType.substring(0, tempType.length()-1));
	  String tempContent = contentEdit.getText().toString().trim();
	  map.put("customerFeed",tempContent);
	  map.put("customerId", UserSession.getCustomerId());
	  // Sends an empty string until a first picture has been stored, otherwise the whole carBean
	  // as JSON.
	  map.put("feedImgs", TextUtils.isEmpty(carBean.getPic1()) ? "" : JsonUtils.toJson(carBean));
	  // The token is put last because RequestSigner.sign receives the map with every other field
	  // already filled.
	  map.put("token", RequestSigner.sign("/customerFaultFeed/appearCustomerFaultFeed", map));
	  // Request code 1518 routes the reply to the 1518 case in onDataLoaded.
	  new CustomerFeedModel(this, map, 1518);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only an item whose bean has no image URL starts the camera; a null bean or an already
		// uploaded image does nothing.
		CarBitmapBean bean = imageAdapter.getBitmapBean(position);
		if (bean != null) {
			if (TextUtils.isEmpty(bean.getImgUrl())) {
				takePhoto();
				return;
			}
		}
	}
	private void takePhoto() {
		// The camera writes to the CameraPathUtil path, so it is launched only while external
		// storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			String packageName = getApplicationContext().getPackageName();
			File cameraFile = new File(CameraPathUtil.getCameraPath());
			Uri uri;
			if (Build.VERSION.SDK_INT >= 24) {
				uri = FileProvider.getUriForFile(getApplicationContext(), packageName + ".fileprovider", cameraFile);
			} else {
				uri = Uri.fromFile(cameraFile);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("return-data", true);
			intent.putExtra("orientation", 0);
			// Request code 2 is the one onActivityResult waits for.
			startActivityForResult(intent, 2);
		} else {
			showToast("请确认已经插入SD卡");
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ((resultCode == Activity.RESULT_OK) && (requestCode == 2)) {
			// With EXTRA_OUTPUT set, the full image is read back from the file the camera wrote,
			// not from the returned intent.
			this.photoBitmap = ImageFileUtil.decodeFile(CameraPathUtil.getCameraPath());
			if (this.photoBitmap == null) {
				showToast("获取照片失败，请重新尝试");
				return;
			}
			// The re-saved copy is what gets uploaded; a null or missing file ends the flow
			// without a message.
			File f = ImageFileUtil.saveBitmapToFile(this.photoBitmap);
			if (f != null && f.exists()) {
				uploadFile(f);
			}
		}
	}
	/**
	 * Shows a 0–100 progress dialog and uploads the saved file under the form field "Filedata".
	 * The reply arrives in onDataLoaded with uploadRequestCode.
	 */
	private void uploadFile(File file) {//打开进度条
		uploadDialog = new ProgressDialog(this);
		uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		uploadDialog.setMessage("正在上传图片...");
		uploadDialog.setProgress(0);
		uploadDialog.setMax(100);
		// Letting the user cancel only closes the dialog; the upload itself keeps running.
		uploadDialog.setCancelable(true);
		uploadDialog.show();

		UpLoaderParam params = new UpLoaderParam();
		params.setLoadingListener(this);
		params.setIsAes(false);

		params.put("Filedata", file);
		// Cleared before the request starts, so a progress report of 100% that comes before the
		// reply shows the loading dialog.
		this.uploadFinished = false;
		new UploadImageModel(this, params, uploadRequestCode);
	}

	@Override
	public void onDataLoaded(Object data, int reqCode) {
		switch (reqCode) {
		case uploadRequestCode:
			// Upload reply: a "10000" code counts as success and yields a relative path for the
			// new image.
			UploaderImageBean bean = (UploaderImageBean) data;
			if (TextUtils.equals(bean.getCode(), "10000")) {
				// picCount is raised before setPic, so the first successful upload is stored as
				// picture 1, the second as picture 2, and so on.
				picCount++;
				CarBitmapBean bitmapBean = new CarBitmapBean();
				UploaderImageBean.DataEntity entity = bean.getData();
				bitmapBean.setImgUrl(entity.getRelativePath());
				// Pairs the returned path with the bitmap of the most recent photo, which is the
				// one just uploaded.
				bitmapBean.setImgBit(this.photoBitmap);
				this.bitmapList.add(bitmapBean);
				this.imageAdapter.setData(this.bitmapList);
				this.carBean.setPic(entity.getRelativePath(), picCount);
			}
			// Runs whatever the code was, ending the wait that handler case 1515 may have started.
			uploadFinished = true;
			dismissDialogs();
			break;
		// Commit reply: on "10000" the server message is shown and the screen closes; otherwise
		// only the message is shown and the form stays as filled.
		case 1518://client返回
			StatusBean statusBean = (StatusBean) data;
			if (statusBean.getCode().equals("10000")) {
				showToast(statusBean.getMessage());
				finish();
			} else {
				showToast(statusBean.getMessage());
			}
			break;
		}
	}
	private CarBean carBean = new CarBean();
	/**
	 * Number of successful uploads so far, used as the picture slot passed to carBean.setPic.
	 */
	private int picCount = 0;
	@Override
	public void onRequestError(String code, String msg, int reqCode) {
		// Any failed request, upload or commit, just closes the open dialogs.
		dismissDialogs();
	}

	@Override
	public void onLoading(long total, final long progress) {
		// Each progress callback starts its own thread, which waits 1.5 s before reporting, so
		// reports reach the handler late and some may arrive after the activity is gone.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					sleep(1500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Computed in long arithmetic before the cast: 512 bytes of 2048 gives 51200 /
				// 2048 = 25, which is posted as message 1233.
				int value = (int) (progress * 100L / total);
				sendProgressMessage(value, handler);
			}
		}.start();
	}
	/**
	 * Created on the main thread with the activity, so every case runs on the UI thread: 1233
	 * moves the upload bar, 1515 closes it at 100%, and 1519 refreshes the commit button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case 1233:
				int value = ((Integer) msg.obj).intValue();
				FaultReportActivity.this.uploadDialog.setProgress(value);
				break;
			case 1515:
				// At 100% the upload bar closes; if the server reply has not come yet, a loading
				// dialog covers the wait until onDataLoaded or onRequestError calls
				// dismissDialogs.
				FaultReportActivity.this.uploadDialog.dismiss();
				if (!FaultReportActivity.this.uploadFinished) {
					FaultReportActivity.this.showProgressDialog(FaultReportActivity.this, true, "加载照片...");
				}
				break;
			case 1519:
				if(acSelected&&brakeSelected&&waterSelected&&dirtySelected
				&&scratchSelected&&tireSelected&&otherSelected)
				{
					commitButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
					commitButton.setOnClickListener(null);
				}else
				{
					commitButton.setBackgroundColor(getResources().getColor(R.color.main_color));
					commitButton.setOnClickListener(FaultReportActivity.this);
				}
				break;
			}
		}
	};

	public void sendProgressMessage(int progress, Handler handler) {
		// Exactly 100 posts 1515, any other positive value posts 1233, and zero or negative values
		// post nothing.
		if (progress == 100) {
			Message message = Message.obtain();
			message.obj = Integer.valueOf(progress);
			message.what = 1515;
			handler.sendMessage(message);
		} else if (progress > 0) {
			Message message = Message.obtain();
			message.obj = Integer.valueOf(progress);
			message.what = 1233;
			handler.sendMessage(message);
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		destroyed = true;
		// Frees the last photo's pixel memory once the screen is gone.
		if(photoBitmap!=null) {
			photoBitmap.recycle();
			photoBitmap=null;
		}
		
	}

	/**
	 * Keeps an EditText at most maxLength characters by cutting extra text as soon as it is typed
	 * or pasted.
	 */
	private class MaxLengthWatcher implements TextWatcher {

		private int maxLength = 0;
		private EditText editText = null;

		public MaxLengthWatcher(int maxLength, EditText editText) {
			this.maxLength = maxLength;
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Editable editable = editText.getText();
			int len = editable.length();
			// With a limit of 80, pasting to 85 characters with the cursor at 85 cuts the text to
			// 80 and moves the cursor to 80; a cursor already inside the first 80 keeps its place.
			if (len > maxLength) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// 截取新字符串
				String newStr = str.substring(0, maxLength);
				// setText calls onTextChanged again, but the length then equals maxLength, so
				// nothing more is cut.
				editText.setText(newStr);
				editable = editText.getText();
				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}


}
