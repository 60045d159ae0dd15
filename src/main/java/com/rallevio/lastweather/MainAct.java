/*
 * Shows a month calendar of past daily weather for a chosen region and city, and adds forecast
 * days when the shown month is the current one. onCreate sets up the views, then either loads the
 * region list and searches with a default pair, or restores the saved pair and searches at once.
 * Each search runs on a worker thread and posts its maps to handler, which rebuilds the
 * CalendarAdapter on the main thread. selCalendar holds the shown month, which the arrows and the
 * date picker move between minYear and yesterday's month; locationVo1 and locationVo2 hold the
 * region and city pair. Tapping a past day with data opens a detail panel, and other cells open
 * WebAct with a weather search for the city.
 */
package com.rallevio.lastweather;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallevio.lastweather.beans.LocationVo;
import com.rallevio.lastweather.beans.WeatherVo;
import com.rallevio.lastweather.helper.ADHelper;
import com.rallevio.lastweather.helper.ConfHelper;
import com.rallevio.lastweather.helper.DaumHtmlHelper;
import com.rallevio.lastweather.helper.KWeatherHtmlHelper;
import com.rallevio.lastweather.util.DateString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MainAct extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
	/**
	 * Earliest year that the arrows and the date picker accept.
	 */
	final int minYear = 2014;
	LinearLayout llLocation;
	LinearLayout	llYYYYMM;
	TextView tvLocation1;
	TextView tvLocation2;
	TextView tvYear;
	TextView tvMonth;
	
	GridView gvWeek;
	GridView gvCalendar;
	LinearLayout llWeather;
	TextView tvDate;
	ImageView ivWeather1;
	ImageView ivWeather2;
	ImageView ivWeather3;
	ImageView ivWeather4;
	TextView tvTempMax;
	TextView tvTempMin;
	ImageView ivCloseWeather;
	
	ImageView ivPre;
	ImageView ivNext;
	
	/**
	 * The shown month; only its year and month are used for searches and the grid.
	 */
	Calendar selCalendar;
	/**
	 * Past daily weather keyed by month*100+day, so 5 March is (2+1)*100+5 = 305; the year is not
	 * part of the key.
	 */
	HashMap<Integer, WeatherVo> weatherMap;
	
	SimpleDateFormat  dateFormatYM = new SimpleDateFormat("yyyyMM");
	SimpleDateFormat  dateFormat_KO = new SimpleDateFormat("yyyy년 M월 d일");
	
	ArrayList<LocationVo> locationList1 = new ArrayList<>();
	ArrayList<LocationVo> locationList2 = new ArrayList<>();
	
	LocationVo locationVo1;
	LocationVo locationVo2;
	
	/**
	 * Forecast days with the same key scheme; empty unless the shown month is the current month.
	 */
	HashMap<Integer, WeatherVo> futureWeatherMap;
	
	/**
	 * Numbers the searches; only the newest one saves and shows its result.
	 */
	volatile int searchNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Starts on today, so the first search is for the current month.
		selCalendar = Calendar.getInstance();
		
		llLocation = findViewById(R.id.ll_location);
		llLocation.setOnClickListener(this);
		llYYYYMM = findViewById(R.id.ll_yyyymm);
		llYYYYMM.setOnClickListener(this);
		
		tvLocation1 = findViewById(R.id.tv_location1);
		tvLocation2 = findViewById(R.id.tv_location2);
		tvYear = findViewById(R.id.tv_year);
		tvMonth = findViewById(R.id.tv_month);
		gvWeek = findViewById(R.id.gv_week);
		gvCalendar = findViewById(R.id.gv_calendar);
		
		llWeather = findViewById(R.id.ll_weather);
		tvDate = findViewById(R.id.tv_date);
		ivWeather1 = findViewById(R.id.iv_weather1);
		ivWeather2 = findViewById(R.id.iv_weather2);
		ivWeather3 = findViewById(R.id.iv_weather3);
		ivWeather4 = findViewById(R.id.iv_weather4);
		tvTempMax = findViewById(R.id.tv_temp_max);
		tvTempMin = findViewById(R.id.tv_temp_min);
		ivCloseWeather = findViewById(R.id.iv_close_weather);
		ivCloseWeather.setOnClickListener(this);
		
		ivPre = findViewById(R.id.iv_pre);
		ivNext = findViewById(R.id.iv_next);
		ivPre.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		
		// The calendar grid has no adapter until the first search result reaches the handler.
		setDate();
		gvWeek.setAdapter(new WeekAdapter(this));
		gvCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CalendarAdapter adapter = (CalendarAdapter)gvCalendar.getAdapter();
				Calendar cStart = adapter.getItem(position);
				Calendar current = Calendar.getInstance();
				// Only cells of the shown month that fall before this moment minus one day open
				// the detail panel; other-month cells and later days go to the web search.
				current.add(Calendar.DAY_OF_YEAR, -1);
				if(cStart.get(Calendar.YEAR) == adapter.year && cStart.get(Calendar.MONTH) == adapter.month && cStart.getTime().before(current.getTime())) {
					// Same key as the maps, e.g. 31 December gives 12*100+31 = 1231.
					int key = ((cStart.get(Calendar.MONTH) + 1) *100) + cStart.get(Calendar.DAY_OF_MONTH);
					WeatherVo data = adapter.getWeatherVo(key);
					// A past day with no entry in the past map shows nothing.
					if(data == null) return;
					
					tvDate.setText(dateFormat_KO.format(cStart.getTime()));
					tvTempMax.setText("최고기온 "+ data.tempMax+"℃");
					tvTempMin.setText("최저기온 "+ data.tempMin+"℃");
					
					ivWeather1.setVisibility(View.GONE);
					ivWeather2.setVisibility(View.GONE);
					ivWeather3.setVisibility(View.GONE);
					ivWeather4.setVisibility(View.GONE);
					
					ImageView ivWeather;
					
					// Up to four '/'-separated parts each fill one icon slot and any further parts
					// are ignored; a part with no known icon, or with the same icon as the last
					// one shown, hides its slot, so parts mapping to sunny, sunny, rainny show two
					// icons.
					String[] weatherArr = data.weather.split("/");
					int preResId = -1;
					for(int i=0; i< weatherArr.length; i++) {
						if(i==0) ivWeather = ivWeather1;
						else if(i==1) ivWeather = ivWeather2;
						else if(i==2) ivWeather = ivWeather3;
						else if(i==3) ivWeather = ivWeather4;
						else break;
						
						int resId = adapter.getWeatherImage(weatherArr[i]);
						if(resId > 0 && resId != preResId) {
							ivWeather.setImageResource(resId);
							ivWeather.setVisibility(View.VISIBLE);
							preResId = resId;
						} else		ivWeather.setVisibility(View.GONE);
					}
					
					llWeather.setVisibility(View.VISIBLE);
				} else {
					// 선택된 지역의 날씨 검색 화면으로 이동
					Intent intent = new Intent(MainAct.this, WebAct.class);
					// The '+' joins the city name and the word as a space in the search query.
					intent.putExtra("Q", tvLocation2.getText() + "+날씨");
					startActivity(intent);
				}
			}
		});
		
		// 첫 호출.
		String rgnCd1_K = ConfHelper.getRgnCd1_K(this);
		String rgnNm1_K = ConfHelper.getRgnNm1_K(this);
		String rgnCd2_K = ConfHelper.getRgnCd2_K(this);
		String rgnNm2_K = ConfHelper.getRgnNm2_K(this);
		// All four values are empty both on first start and after a search that found no data,
		// since that search clears them.
		if("".equals(rgnCd1_K) && "".equals(rgnNm1_K) && "".equals(rgnCd2_K) && "".equals(rgnNm2_K)) {
			// Loads the region list and, when it is ready, searches with the default pair (handler
			// code 1).
			runSetLocation(true);
		} else {
			locationVo1 = new LocationVo(rgnCd1_K, rgnNm1_K, "");
			locationVo2 = new LocationVo(rgnCd2_K, rgnNm2_K, "");
			// The region list is still loaded in the background for the location dialog, but
			// without a second search.
			runSetLocation(false);
			runSearchWeather(locationVo2.rgnCd);
		}

		ADHelper.settingAd(this);
		ADHelper.initRectangleAd(this);

	}
	
	/**
	 * Runs on the main thread: code 1 fills both missing locations with defaults and searches,
	 * code 2 does the same for the city only, 3 applies a search result, 4 is ignored, and any
	 * other code shows the error toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				if(locationVo1==null)  locationVo1 = KWeatherHtmlHelper.defaultVo1;
				if(locationVo2==null)  locationVo2 = KWeatherHtmlHelper.defaultVo2;
				runSearchWeather(locationVo2.rgnCd);
			} else if(msg.what == 2) {
				if(locationVo2==null)  locationVo2 = KWeatherHtmlHelper.defaultVo2;
				runSearchWeather(locationVo2.rgnCd);
			} else if(msg.what == 3) {
				// An older search that ends after a newer one has started is dropped.
				if(msg.arg1 != searchNo) return;
				// The result array holds the past map first and the forecast map second, as built
				// in runSearchWeather.
				weatherMap = (HashMap<Integer, WeatherVo>) ((Object[]) msg.obj)[0];
				futureWeatherMap = (HashMap<Integer, WeatherVo>) ((Object[]) msg.obj)[1];
				// Labels change only here, so the shown names switch together with the shown data.
				setLocation();
				gvCalendar.setAdapter(new CalendarAdapter(MainAct.this, selCalendar.get(Calendar.YEAR), selCalendar.get(Calendar.MONTH), weatherMap, futureWeatherMap));
			} else if(msg.what == 4) {
			} else 	{
				Toast.makeText(MainAct.this, getString(R.string.msg_error), 
					Toast.LENGTH_LONG).show();
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// Back first closes the detail panel; only then does it ask to quit, and "yes" ends the
		// whole process.
		if(llWeather.getVisibility()==View.VISIBLE) {
			llWeather.setVisibility(View.GONE);
		} else {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setMessage("종료하시겠습니까?");
			ad.setView(ADHelper.getRectangleAd(this));
			ad.setPositiveButton("예", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			ad.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			ad.show();
		}
	}
	
	/**
	 * Fills a 6-week grid of 42 day cells that starts on a Sunday, drawing the past or forecast
	 * weather of each day.
	 */
	public class CalendarAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<Calendar> dayList;
		public int year;
    	public int month;
		HashMap<Integer, WeatherVo> weatherMap;
		HashMap<Integer, WeatherVo> futureWeatherMap;
		
		public CalendarAdapter(Context context, int year, int month, HashMap<Integer, WeatherVo> weatherMap, HashMap<Integer, WeatherVo> futureWeatherMap) {
			this.context = context;
			this.year = year;
			this.month = month;
			this.dayList = new ArrayList<>();
			setDayList();
			this.weatherMap = weatherMap;
			this.futureWeatherMap = futureWeatherMap;
		}
		
		/**
		 * For a 31-day month starting on Wednesday (DAY_OF_WEEK 4), three days of the previous
		 * month lead, the 31 days follow, and 8 days of the next month fill the grid to 42.
		 */
		private void setDayList() {
			Calendar preMonth = Calendar.getInstance();
			preMonth.set(this.year, this.month, 1);
			// preMonth becomes the last day of the previous month.
			preMonth.add(Calendar.DAY_OF_MONTH, -1);
			
			Calendar curMonth = Calendar.getInstance();
			curMonth.set(this.year, this.month, 1);
			
			Calendar nextMonth = Calendar.getInstance();
			// A month of 12 rolls over to January of the next year.
			nextMonth.set(this.year, this.month+1, 1);
			
			int dayOfWeek = curMonth.get(Calendar.DAY_OF_WEEK);
			int startDayOfWeek = Calendar.SUNDAY;
			// Counts down from the first day's weekday, inserting at index 0 so the leading days
			// end in ascending order; a month that starts on Sunday gets none.
			for( int i=dayOfWeek - 1; i>startDayOfWeek-1; i-- ){
				this.dayList.add(0, (Calendar) preMonth.clone());
				preMonth.add(Calendar.DAY_OF_MONTH, -1);
			}

			int dateOfCurMonth = curMonth.get(Calendar.MONTH);
			while ( dateOfCurMonth == curMonth.get(Calendar.MONTH) ){
				this.dayList.add((Calendar) curMonth.clone());
				curMonth.add(Calendar.DAY_OF_MONTH, 1);
			}

			// 6*7=42
			while( 42 > this.dayList.size() ){
				this.dayList.add((Calendar) nextMonth.clone());
				nextMonth.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		
		@Override
		public int getCount() {
			return this.dayList.size();
		}

		@Override
		public Calendar getItem(int position) {
			return this.dayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Reads only the past map, so forecast days give null.
		 */
		public WeatherVo getWeatherVo(int key) {
			return weatherMap.get(key);
		}
		
		// return imgResId
		public int getWeatherImage(String weather) {
			int imgResId;
			int locKN = weather.indexOf("눈");
			if(locKN >= 0) {
				imgResId = R.drawable.snowy;
			} else {
				locKN = weather.indexOf("비");
				if(locKN >= 0) {
					imgResId = R.drawable.rainny;
				} else {
					locKN = weather.indexOf("소나기");
					if(locKN >= 0) {
						imgResId = R.drawable.rainny2;
					} else {
						locKN = weather.indexOf("맑음");
						if(locKN >= 0) {
							imgResId = R.drawable.sunny;
						} else {
							locKN = weather.indexOf("구름조금");
							if(locKN >= 0) {
								imgResId = R.drawable.cloudy_low;
							} else {
								locKN = weather.indexOf("구름많음");
								if(locKN >= 0) {
									imgResId = R.drawable.cloudy_middle;
								} else {
									locKN = weather.indexOf("흐림");
									if(locKN >= 0) {
										imgResId = R.drawable.cloudy_high;
									} else {
										imgResId = -1;
									}
								}
							}
						}
					}
				}
			}
			
			return imgResId;
		}
		
		boolean isSetFutureWeather = false;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated for every cell.
			View view = getLayoutInflater().inflate(R.layout.calendar_day, null);
			TextView tvDay = view.findViewById(R.id.tv_day);
			ImageView ivWeather = view.findViewById(R.id.iv_weather);
			TextView tvTempMin = view.findViewById(R.id.tv_temp_min);
			TextView tvSeparate = view.findViewById(R.id.tv_separate);
			TextView tvTempMax = view.findViewById(R.id.tv_temp_max);
			
			Calendar cStart = this.dayList.get(position);
			tvDay.setText(String.valueOf(cStart.get(Calendar.DAY_OF_MONTH)));
			tvDay.setGravity(Gravity.CENTER);
			// The past map wins over the forecast map for the same key; cells of adjacent months
			// use the same key, so they show data only when a map holds that month and day.
			int key = ((cStart.get(Calendar.MONTH) + 1) *100) + cStart.get(Calendar.DAY_OF_MONTH);
			if(weatherMap.containsKey(key)) {
				WeatherVo data = weatherMap.get(key);
				ivWeather.setImageResource(getWeatherImage(data.weather));
				// ImageView.setAlpha takes 0 to 255, so past days are drawn faded and forecast
				// days at full opacity.
				ivWeather.setAlpha(100);
				tvTempMin.setText(data.tempMin);
				tvTempMax.setText(data.tempMax);
			} else if(futureWeatherMap.containsKey(key)) {
				WeatherVo data = futureWeatherMap.get(key);
				ivWeather.setImageResource(getWeatherImage(data.weather));
				ivWeather.setAlpha(255);
				tvTempMin.setText(data.tempMin);
				tvTempMax.setText(data.tempMax);
				isSetFutureWeather = true;
			} else {
				ivWeather.setVisibility(View.INVISIBLE);
				tvTempMin.setVisibility(View.INVISIBLE);
				tvSeparate.setVisibility(View.INVISIBLE);
				tvTempMax.setVisibility(View.INVISIBLE);
			}
			
			// Days outside the shown month are light gray; inside it, column 0 (Sunday) and column
			// 6 (Saturday) get their own colors.
			if(cStart.get(Calendar.MONTH) != month) {
				tvDay.setTextColor(Color.argb(0xFF, 0xdd, 0xdd, 0xdd));
			} else {
				switch( position % 7 ){
				case 0: tvDay.setTextColor(Color.argb(0xFF, 0xca, 0x00, 0x64)); break; // #ca0064
				case 6: tvDay.setTextColor(Color.argb(0xFF, 0x35, 0x9a, 0x00)); break; // #359a00
				default: tvDay.setTextColor(Color.BLACK);
				}
			}
			
			// The 1-pixel right and bottom padding forms the grid lines; the last column drops the
			// right gap, the last row drops the bottom gap, and the bottom-right cell has none.
			if( position%7 == 6 &&  position/7 == 5 ){
				view.setPadding(0, 0, 0, 0);
			}else if( position/7 == 5 ){
				view.setPadding(0, 0, 1, 0);
			}else if( position%7 == 6 ){
				view.setPadding(0, 0, 0, 1);
			} else {
				view.setPadding(0, 0, 1, 1);
			}

			return view;
		}
		
	}	
	
	/**
	 * Gives the seven weekday labels from Sunday, matching the calendar's columns.
	 */
	public class WeekAdapter extends BaseAdapter{
		private Context context;
		private String[] weekArr = {"일", "월", "화", "수", "목", "금", "토"};
		
		public WeekAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return this.weekArr.length; 
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tvWeek;
			// Text is set only on a new view; a reused view is returned as it is.
			if(convertView == null) {
				tvWeek = new TextView(this.context);
				tvWeek.setText(weekArr[position]);
				tvWeek.setGravity(Gravity.CENTER);
				tvWeek.setTextColor(Color.GRAY);
			} else {
				tvWeek = (TextView)convertView;
			}
			return tvWeek;
		}
	}

	@Override
	public void onClick(View v) {
		// Two dialogs in a row: pick a region from the loaded list, then one of its cities fetched
		// on the main thread; a null city list posts the error code.
		if( v.equals(llLocation) ) {
			final CharSequence[] sl = new CharSequence[KWeatherHtmlHelper.getLocationList().size()];
			for(int i=0; i< KWeatherHtmlHelper.getLocationList().size(); i++) {
				sl[i] = KWeatherHtmlHelper.getLocationList().get(i).rgnNm;
			}
			
			
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("지역 선택");
			ad.setItems(sl, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final LocationVo selLocationVo1 = KWeatherHtmlHelper.getLocationList().get(which);
					
					final ArrayList<LocationVo> subLocationList = KWeatherHtmlHelper.getSubLocationList(selLocationVo1);
					
					if(subLocationList == null) {
						handler.sendEmptyMessage(-1);
						return;
					} 
					
					final CharSequence[] sl = new CharSequence[subLocationList.size()]; 
					for(int i=0; i<subLocationList.size(); i++) {
						sl[i] = subLocationList.get(i).rgnNm;
					}
					
					
					AlertDialog.Builder ad = new AlertDialog.Builder(MainAct.this);
					ad.setTitle("도시 선택");
					ad.setItems(sl, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The region is taken only with its city, so a cancelled city list
							// keeps the pair that is shown.
							locationVo1 = selLocationVo1;
							locationVo2 = subLocationList.get(which);
							runSearchWeather(locationVo2.rgnCd);
						}
					});
					ad.show();
				}
			});
			ad.show();
			
		} else if(v.equals(llYYYYMM)) {
			// Theme 0 keeps the default dialog theme on versions before Lollipop.
			int theme = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				theme = android.R.style.Theme_Material_Light_Dialog;  // Android 롤리팝.
			}
			
			DatePickerDialog dialog = new DatePickerDialog(this, 
					theme, this,
					selCalendar.get(Calendar.YEAR), selCalendar.get(Calendar.MONTH), selCalendar.get(Calendar.DATE));
			dialog.show();
			
		} else if(v.equals(ivPre)) {
			// Moves back a month and undoes the move when it lands before minYear, e.g. January
			// 2014 to December 2013 is rejected.
			selCalendar.add(Calendar.MONTH, -1);
			int nextYear = selCalendar.get(Calendar.YEAR);
			if(minYear > nextYear ) {
				Toast.makeText(MainAct.this, "2014년 이전 데이터는 없습니다.", Toast.LENGTH_LONG).show();
				selCalendar.add(Calendar.MONTH, +1);
				return;
			}
			setDate();

			// locationVo2 is null until the first location load finishes; until then only the
			// labels change.
			if(locationVo2!=null) runSearchWeather(locationVo2.rgnCd);
			
		} else if(v.equals(ivNext)) {
			// The newest allowed month is yesterday's, so on 1 May the newest is still April.
			Calendar current = Calendar.getInstance();
			current.add(Calendar.DAY_OF_MONTH, -1);
			int curYear = current.get(Calendar.YEAR);
			int curMonth = current.get(Calendar.MONTH);
			
			selCalendar.add(Calendar.MONTH, +1);
			int nextYear = selCalendar.get(Calendar.YEAR);
			int nextMonth = selCalendar.get(Calendar.MONTH);
			if(curYear < nextYear || (curYear == nextYear && curMonth < nextMonth) ) {
				Toast.makeText(MainAct.this, "미래의 데이터는 없습니다.", Toast.LENGTH_LONG).show();
				selCalendar.add(Calendar.MONTH, -1);
				return;
			}
			setDate();
			
			if(locationVo2!=null) runSearchWeather(locationVo2.rgnCd);
		} else if(v.equals(ivCloseWeather)) {
			llWeather.setVisibility(View.GONE);
		}
	}
	
	private void setLocation() {
		if(this.locationVo1 != null) tvLocation1.setText(this.locationVo1.rgnNm);
		if(this.locationVo2 != null) tvLocation2.setText(this.locationVo2.rgnNm);
	}

	private void setDate() {
		tvYear.setText(DateString.getYear(selCalendar) + getString(R.string.year));
		tvMonth.setText(DateString.getMonthNumber(selCalendar) + getString(R.string.month));
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int date) {
		Calendar current = Calendar.getInstance();
		current.add(Calendar.DAY_OF_MONTH, -1);
		int curYear = current.get(Calendar.YEAR);
		int curMonth = current.get(Calendar.MONTH);
		
		if(minYear > year ) {
			Toast.makeText(MainAct.this, "2014년 이전 데이터는 없습니다.", Toast.LENGTH_LONG).show();
			return;
		}
		// Accepts an earlier year, or the same year with a month not later than yesterday's month.
		if(curYear >= year && (curYear != year || curMonth >= month) ) {
			selCalendar.set(Calendar.YEAR, year);
			selCalendar.set(Calendar.MONTH, month);
			selCalendar.set(Calendar.DATE, 1);
			setDate();
			
			if(locationVo2!=null) runSearchWeather(locationVo2.rgnCd);
			return ;
		} 
		
		Toast.makeText(MainAct.this, "미래의 데이터는 없습니다.", Toast.LENGTH_LONG).show();
	}
	
	// 지역 목록을 불러옴. isSearch 이면 이어서 날씨를 조회.
	private void runSetLocation(final boolean isSearch) {
		// Loads the region list off the main thread; on success posts code 1 only when isSearch is
		// set, and any exception posts -1.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					KWeatherHtmlHelper.setLocationList();
					if(isSearch) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}
	
	private void runSearchWeather(final String areaCd) {
		// The month is read on the main thread, so overlapping searches share no formatter and
		// each keeps the month it was started for.
		final int no = ++searchNo;
		final String yyyymm = dateFormatYM.format(selCalendar.getTime());
		// today is the current month as yyyyMM; forecasts are fetched only when the shown month
		// equals it.
		final String today = dateFormatYM.format(Calendar.getInstance().getTime());
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// Kept in this search until the handler takes them.
					HashMap<Integer, WeatherVo> weatherMap = KWeatherHtmlHelper.getWeatherList(yyyymm, areaCd);
					HashMap<Integer, WeatherVo> futureWeatherMap = new HashMap<>(); 
					if(today.equals(yyyymm)) {
						// The city name is read from locationVo2 as it is at this moment on the
						// worker thread.
						futureWeatherMap = DaumHtmlHelper.getFutureWeatherList(locationVo2.rgnNm, "");
					}
					
					// A newer search has started; it saves and shows its own result.
					if(no != searchNo) return;
					// A non-empty result saves the pair so the next start restores it; an empty
					// one clears all four values, sending the next start through the default path.
					if(weatherMap.size() > 0 ) {
						ConfHelper.saveRgnCd1_K(MainAct.this,    locationVo1.rgnCd);
						ConfHelper.saveRgnNm1_K(MainAct.this,    locationVo1.rgnNm);
						ConfHelper.saveRgnCd2_K(MainAct.this,    locationVo2.rgnCd);
						ConfHelper.saveRgnNm2_K(MainAct.this,    locationVo2.rgnNm);
					} else {
						ConfHelper.saveRgnCd1_K(MainAct.this,    "");
						ConfHelper.saveRgnNm1_K(MainAct.this,    "");
						ConfHelper.saveRgnCd2_K(MainAct.this,    "");
						ConfHelper.saveRgnNm2_K(MainAct.this,    "");
					}
					
					Message msg = handler.obtainMessage();
					msg.what = 3;
					// The search number lets the handler drop a result that a newer search has
					// overtaken.
					msg.arg1 = no;
					msg.obj = new Object[] {weatherMap, futureWeatherMap};
					handler.sendMessage(msg);
					
				} catch (Exception e) {
					// Failures post -1 without a search number, so the error toast shows for any
					// search, old or new.
					Message msg = handler.obtainMessage();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}

}
