/*
 * Shows one suggestion record passed in the launching intent: its topic, subject, question text
 * and, once answered, the reply text, plus two optional preview images read from local paths.
 * onCreate decodes each image at reduced size through decodeScaledBitmap, then scales it to
 * exactly 202×137 for its ImageView. When the reply image path is set but the file can't be
 * decoded, a LoadImageTask thread is started with the saved username. onClick opens
 * ShowBitmapActivity with the full path, but only for an image that actually loaded, and onDestroy
 * recycles both bitmaps.
 */
package com.selleto.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selleto.model.Lesson;
import com.selleto.util.LabelTables;

/*建议信息显示及图片处理Activity*/
public class MailContentActivity extends Activity implements View.OnClickListener{
	private TextView titleView;//主题
	private TextView contentView;//内容
	private TextView responseView;//回复内容
	private TextView subjectView;//科目
	
	private Intent intent;
	private Lesson teacherLx;//建议Item
	private String title;//建议title
	private String content,response;
	
	private LabelTables helper;
	ImageView replyImageView;//老师回复图片预览
	private ImageView twImageView;//tw图片预览
	private Bitmap twBitmap;
	Bitmap replyBitmap;
	String replyImgName = null;//老师回复图片名
	private String twImgName = null;//tw图片名
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lslx_content);
		// The result is set to OK before anything else, so the caller gets RESULT_OK whenever this
		// screen closes unless later code changes it.
		setResult(RESULT_OK);
		Log.e("onCreate", "onCreate");
		helper = new LabelTables();
		titleView = (TextView)findViewById(R.id.title);//主题
		subjectView = (TextView)findViewById(R.id.subject);
		contentView = (TextView)findViewById(R.id.content);//内容
		responseView = (TextView)findViewById(R.id.response);//回复内容
		replyImageView = (ImageView)findViewById(R.id.reply_img);
		twImageView = (ImageView)findViewById(R.id.tw_img);
		replyImageView.setOnClickListener(this);
		twImageView.setOnClickListener(this);
		intent = getIntent();
		// The extra must hold a Lesson; if it is absent, teacherLx is null and the getters below
		// throw.
		teacherLx = (Lesson)intent.getSerializableExtra("teacherLX");//获取该建议的item
		replyImgName = teacherLx.getLessonUrl();//老师回复图片名(本地路径)
		twImgName = teacherLx.getLessonCover();//tw图片名（本地路径）
		System.out.println("replyImgName :" + replyImgName);
		System.out.println("twImgName :" + twImgName);
		// A null or whitespace-only path skips the image entirely and leaves replyBitmap null, so
		// onClick ignores taps on that view.
		if(replyImgName != null&&!"".equals(replyImgName.trim())){//老师回复图片名存在路径的前提下
			replyBitmap = decodeScaledBitmap(replyImgName);
			if(replyBitmap != null){//该路径下的图片可以找到，直接设置
				// inSampleSize only reduces by a whole factor, so the decoded size is seldom
				// exactly 202×137; this forces that size, which can stretch the aspect ratio.
				replyBitmap = Bitmap.createScaledBitmap(replyBitmap, 202, 137, true);
				replyImageView.setImageBitmap(replyBitmap);
			}else{//找不到，重新下载回复图片
				// These are the same "moon" preferences that MenuActivity uses, so the username is
				// the last one stored there, or an empty string if none is stored.
				SharedPreferences prefs = getSharedPreferences("moon", MODE_PRIVATE);
				String username = prefs.getString("username", "");
				// The download runs on its own thread so onCreate is not blocked.
				new Thread(new LoadImageTask(this, username)).start();
			}
		}
		// Unlike the reply image, a tw image that can't be decoded is not fetched again; the view
		// keeps its layout default.
		if(twImgName != null&&!"".equals(twImgName.trim())){
			twBitmap = decodeScaledBitmap(twImgName);//tw图片名存在的前提下
			if(twBitmap != null){//该路径下的图片可以找到，直接设置
				twBitmap = Bitmap.createScaledBitmap(twBitmap, 202, 137, true);
				twImageView.setImageBitmap(twBitmap);
			}
		}
		// Both branches fill title, content and subject the same way; only the answered branch
		// also sets responseView, from getUnitName.
		if(teacherLx.getLessonStatus() == 0){//该建议没有回复
			title = teacherLx.getLessonId();
			content = teacherLx.getLessonName();
			titleView.setText(title);
			contentView.setText(content);
			// Sort number 0 gets a fixed label instead of a lookup through LabelTables.
			if(teacherLx.getSortNo() == 0){//科目为空
				subjectView.setText("\u5176\u4ed6");
			}else{
				subjectView.setText(helper.getSubjectName(teacherLx.getSortNo()));
			}
		}else{
			title = teacherLx.getLessonId();
			content = teacherLx.getLessonName();
			response = teacherLx.getUnitName();
			titleView.setText(title);
			if(teacherLx.getSortNo() == 0){
				subjectView.setText("\u5176\u4ed6");
			}else{
				subjectView.setText(helper.getSubjectName(teacherLx.getSortNo()));
			}
			contentView.setText(content);
			responseView.setText(response);
		}
	}

	/**根据图片的高宽像素进行压缩，再返回压缩后的图片*/
	private static Bitmap decodeScaledBitmap(String imgFn){
		// There are two passes over the file: the first reads only the bounds, the second decodes
		// with the chosen sample size. If the file can't be decoded, neither bound exceeds the
		// target, the factor stays 1 and the second decode returns null, which onCreate treats as
		// a missing file.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;//InjustDecodeBound=true,已不分配内存，却得到Bitmap的宽高
		BitmapFactory.decodeFile(imgFn, options);
		int height = options.outHeight;
		int width = options.outWidth;
		final int reqHeight = 137;
		final int reqWidth = 202;
		int inSampleSize = 1;
		if(height > reqHeight || width > reqWidth){
			final int heightRatio = Math.round((float)height/(float)reqHeight);
			final int widthRatio = Math.round((float)width/(float)reqWidth);
			// The larger ratio wins so both sides shrink to near the target. For example, 1000×600
			// gives a width ratio of round(4.95)=5 and a height ratio of round(4.38)=4, so the
			// factor is 5 and the decode is about 200×120. Rounding can leave a side a little
			// above target: 230 wide gives round(1.14)=1.
			inSampleSize = heightRatio<widthRatio ? widthRatio : heightRatio;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;//true 只进行边界计算，不加载到内存
		Bitmap bitmap = BitmapFactory.decodeFile(imgFn, options);//返回高宽符合inSampleSize的图片
		
		return bitmap;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// A new intent is built for each tap, and flag 4 is sent whichever image was tapped.
		Intent intent = new Intent();
		intent.putExtra("flag", 4);
		switch(id){
		case R.id.reply_img://老师回复图片
			// A path whose file failed to decode leaves the bitmap null, so tapping that view does
			// nothing.
			if(replyBitmap != null){
				if(replyImgName != null){
					intent.setClass(MailContentActivity.this, ShowBitmapActivity.class);
					intent.putExtra("bitmapPath", replyImgName);
					startActivity(intent);
				}
			}
			break;
		case R.id.tw_img://tw图片
			if(twBitmap != null){
				if(twImgName != null){
					intent.setClass(MailContentActivity.this, ShowBitmapActivity.class);
					intent.putExtra("bitmapPath", twImgName);
					startActivity(intent);
				}
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// isRecycled guards against a second recycle, and nulling the field drops the reference to
		// the freed pixels.
		if(twBitmap != null && !twBitmap.isRecycled()){
			twBitmap.recycle();
			twBitmap = null;
		}
		if(replyBitmap != null && !replyBitmap.isRecycled()){
			replyBitmap.recycle();
			replyBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

}
