package com.melvanor.android.cmonster;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * Screen shows energy-flow arrows. The static handler below moves them one sweep per message;
 * msg.what selects the flow pattern.
 */
public class ChargerGraphicalViewActivity extends Activity
{
	/**
	 * Compared against "UNKNOWN" after every message; that value hides all aux arrows and hide_iv.
	 */
	public static String CURRENT_LAYOUT = "TBD";
	/**
	 * Starts empty, so the 1080x2181 branch takes its general offsets until a model string is
	 * stored here.
	 */
	private static String phone_model = "";

	/**
	 * new Handler() binds to the looper of the thread that first initializes this class. Since
	 * handleMessage touches views, that must be the main thread.
	 */
	private static final Handler mHandlerAnim = new Handler()
	{
		public String TAG = "Annimation";

		// These fields live as long as the class, so animators, offsets and the active flag carry
		// over from one message to the next.
		ObjectAnimator animator1 = null;
		ObjectAnimator animator2 = null;
		ObjectAnimator animator3 = null;
		ObjectAnimator animator4 = null;
		ObjectAnimator animator5 = null;
		// Set only after a flow case has started animators; case 0 reads it to decide whether to
		// cancel them.
		boolean isAnnimationActive = false;
		int duration = 1300;
		// Pixel offsets for translation. y is for the aux arrows, x for the engine arrow
		// (horizontal), z for the charge arrow. Each pair is the two ends of one sweep.
		int x0, x1, y0, y1, z0, z1;

		// Offsets are picked again on every message, before the switch, so changing
		// DeviceScreenInfo takes effect on the next message.
		@Override
		public void handleMessage(Message msg)
		{
			// Pick the arrow travel offsets for the detected screen size
			if (DeviceScreenInfo.contains("1080x1920")) {
				// Example: aux arrows travel between -29 and 180, a 209 px sweep in 1300 ms.
				Log.i(TAG, "mHandlerAnim: Loading Layout 1");
				y0 = -29;
				y1 = 180;
				x0 = -90;
				x1 = 90;
				z0 = -120;
				z1 = 100;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1080x1794")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 1");
				y0 = -44;
				y1 = 180;
				x0 = -130;
				x1 = 150;
				z0 = -120;
				z1 = 120;
				duration = 1300;

			} else if (DeviceScreenInfo.contains("720x1361")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 2");
				y0 = -95;
				y1 = 90;
				x0 = -80;
				x1 = 140;
				z0 = -180;
				z1 = 120;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1480")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0");
				y0 = -65;
				y1 = 90;
				x0 = -80;
				x1 = 140;
				z0 = -180;
				z1 = 60;
				duration = 1300;

			} else if (DeviceScreenInfo.contains("720x1419")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 2");
				y0 = -110;
				y1 = 90;
				x0 = -80;
				x1 = 140;
				z0 = -180;
				z1 = 130;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1454")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 2");
				y0 = -95;
				y1 = 90;
				x0 = -80;
				x1 = 140;
				z0 = -180;
				z1 = 130;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1384")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0");
				y0 = -65;
				y1 = 90;
				x0 = -80;
				x1 = 140;
				z0 = -180;
				z1 = 60;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1380")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0");
				y0 = -95;
				y1 = 90;
				x0 = -100;
				x1 = 160;
				z0 = -180;
				z1 = 120;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1396")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0");
				y0 = -90;
				y1 = 90;
				x0 = -90;
				x1 = 150;
				z0 = -180;
				z1 = 120;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1440x2960")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3");
				y0 = -120;
				y1 = 110;
				x0 = -180;
				x1 = 180;
				z0 = -180;
				z1 = 220;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1440x2838")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3");
				y0 = -230;
				y1 = 110;
				x0 = -180;
				x1 = 180;
				z0 = -180;
				z1 = 240;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1440x2723")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3");
				y0 = -195;
				y1 = 90;
				x0 = -180;
				x1 = 180;
				z0 = -180;
				z1 = 200;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1080x2094")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 2");
				y0 = -235;
				y1 = 90;
				x0 = -80;
				x1 = 100;
				z0 = -180;
				z1 = 150;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1080x2181")) {
				// Same resolution needs different offsets depending on phone_model.
				if (phone_model.contains("SM-G996U")) {
					Log.i(TAG, "mHandlerAnim: Loading Layout 2");
					y0 = -110;
					y1 = 120;
					x0 = -80;
					x1 = 100;
					z0 = -180;
					z1 = 190;
					duration = 1300;
				} else {
					Log.i(TAG, "mHandlerAnim: Loading Layout 2");
					y0 = -150;
					y1 = 90;
					x0 = -80;
					x1 = 100;
					z0 = -180;
					z1 = 210;
					duration = 1300;
				}
			} else if (DeviceScreenInfo.contains("1080x2129")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 2");
				y0 = -150;
				y1 = 90;
				x0 = -80;
				x1 = 100;
				z0 = -180;
				z1 = 210;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1440x2768")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3");
				y0 = -160;
				y1 = 120;
				x0 = -100;
				x1 = 130;
				z0 = -140;
				z1 = 240;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1440x2792")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3");
				y0 = -190;
				y1 = 120;
				x0 = -170;
				x1 = 190;
				z0 = -140;
				z1 = 210;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1440x2907")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3");
				y0 = -230;
				y1 = 120;
				x0 = -170;
				x1 = 210;
				z0 = -140;
				z1 = 210;
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("1536x2048")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3e - 1536x2048");
				y0 = -280;
				y1 = 110;
				x0 = -330;
				x1 = 300;
				z0 = -100;
				z1 = 250;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1080x2076")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3b - 1080x2076");
				y0 = -160;
				y1 = 120;
				x0 = -80;
				x1 = 100;
				z0 = -180;
				z1 = 140;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1080x2220")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3b - 1080x2220");
				y0 = -100;
				y1 = 100;
				x0 = -80;
				x1 = 90;
				z0 = -180;
				z1 = 170;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1080x2042")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 2 - 1080x2042");
				y0 = -130;
				y1 = 100;
				x0 = -120;
				x1 = 100;
				z0 = -180;
				z1 = 170;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1280")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3c - 720x1280");
				y0 = -25;
				y1 = 100;
				x0 = -90;
				x1 = 80;
				z0 = -90;
				z1 = 70;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1184")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3d - 720x1184");
				y0 = 12;
				y1 = 120;
				x0 = -90;
				x1 = 80;
				z0 = -90;
				z1 = 50;
				duration = 1300;
			}
			else if ((DeviceScreenInfo.contains("800x1280")) || (DeviceScreenInfo.contains("800x1276"))) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0 - 800x1280 or 800x1276");
				y0 = -130;
				y1 = 80;
				x0 = -160;
				x1 = 140;
				z0 = -110;
				z1 = 120;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1193")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0 - 720x1193");
				y0 = -30;
				y1 = 120;
				x0 = -90;
				x1 = 100;
				z0 = -90;
				z1 = 65;
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("1440x2392")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0 - 1440x2392");
				y0 = -35;
				y1 = 120;
				x0 = -160;
				x1 = 190;
				z0 = -120;
				z1 = 120;
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("1440x2736")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0 - 1440x2736");
				y0 = -35;
				y1 = 120;
				x0 = -160;
				x1 = 190;
				z0 = -120;
				z1 = 120;
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("800x1232")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3 - 800x1232");
				x0 = -160;
				x1 = 190;
				z0 = -120;
				z1 = 155;
				// A density of exactly "125 ppi" starts the aux sweep 10 px lower than other
				// densities.
				if (  DeviceScreenInfo.contains("125 ppi")  ) {
					y0 = -180;
					y1 = 40;
				} else {
					y0 = -190;
					y1 = 40 ;
				}
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("1080x2190")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0 - 1080x2190");
				y0 = -120;
				y1 = 135;
				x0 = -95;
				x1 = 110;
				z0 = -180;
				z1 = 180;
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("1080x2401")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3 - 1080x2401");
				y0 = -180;
				y1 = 135;
				x0 = -95;
				x1 = 110;
				z0 = -180;
				z1 = 180;
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("1200x1928")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3 - 1200x1928 - TEST TABLET SAMSUNG SM-T500");
				y0 = -270;
				y1 = 105;
				x0 = -110;
				x1 = 130;
				z0 = -180;
				z1 = 230;
				duration = 1300;
			}
			else {
				Log.i(TAG, "mHandlerAnim USE THIS: Loading Layout 0 [default]");
				y0 = 5;
				y1 = 100;
				x0 = -140;
				x1 = 130;
				z0 = -100;
				z1 = 120;
				duration = 1300;
				// On unmatched screens the aux1 and aux2 arrows are hidden before the switch runs.
				aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
				aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
				aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
			}

			// Direction rule used by every case: rotation 0 plays the sweep from the first value
			// of a pair to the second. Rotation 180 flips the arrow and plays the sweep in
			// reverse, so arrow and motion point the same way.
			switch (msg.what) {
				// Hides every arrow, then cancels running animators if a flow case marked them
				// active.
				case 0:
					Log.i(TAG, "Animation: CASE 0 : DISABLED");
					set_auxbatt_flow(AUX_CONFIG);
					aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
					aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
					aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
					engine_flowarrow_iv.setVisibility(View.INVISIBLE);
					charge_flowarrow_iv.setVisibility(View.INVISIBLE);

					if (isAnnimationActive) {
						// remove animation
						if (aux1_flowarrow_iv.getVisibility() == View.VISIBLE) {
							animator1.removeAllUpdateListeners();
							animator1.cancel();
						}
						if (aux2_flowarrow_iv.getVisibility() == View.VISIBLE) {
							animator2.removeAllUpdateListeners();
							animator2.cancel();
						}
						if (aux3_flowarrow_iv.getVisibility() == View.VISIBLE) {
							animator3.removeAllUpdateListeners();
							animator3.cancel();
						}
						// animator5 is still null if case 6 was the only flow case run. The
						// exception is caught and logged, and isAnnimationActive then stays true.
						try {
							animator4.removeAllUpdateListeners();
							animator4.cancel();
							animator5.removeAllUpdateListeners();
							animator5.cancel();
							isAnnimationActive = false;
						} catch (Exception e) {
							Log.e(TAG, "EXCEPTION 23483: " + e.toString());
						}
					}
					break;
				case 1:
					// ENG_CHARGING ALL
					Log.i(TAG, "handleMessage: CASE 3 - ANIM_ENG_CHARGING");

					// Sets which aux arrows are shown for AUX_CONFIG. The visibility checks after
					// it decide which aux animators are created.
					set_auxbatt_flow(AUX_CONFIG);

					//--------------------------------------------------------------
					if (aux1_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux1_flowarrow_iv.setRotation(180);
						animator1 = ObjectAnimator.ofFloat(aux1_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator1, aux1_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux2_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux2_flowarrow_iv.setRotation(180);
						animator2 = ObjectAnimator.ofFloat(aux2_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator2, aux2_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux3_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux3_flowarrow_iv.setRotation(180);
						animator3 = ObjectAnimator.ofFloat(aux3_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator3, aux3_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------

					engine_flowarrow_iv.setVisibility(View.VISIBLE);
					engine_flowarrow_iv.setRotation(0);
					animator4 = ObjectAnimator.ofFloat(engine_flowarrow_iv, "translationX", x1, x0);
					setAnimator(animator4, engine_flowarrow_iv, duration);

					charge_flowarrow_iv.setVisibility(View.VISIBLE);
					charge_flowarrow_iv.setRotation(180);
					animator5 = ObjectAnimator.ofFloat(charge_flowarrow_iv, "translationY", z1, z0);
					setAnimator(animator5, charge_flowarrow_iv, duration);

					isAnnimationActive = true;


					break;

				case 2:
					Log.i(TAG, "handleMessage: CASE 2 - ANIM_AUX_CHARGING");

					set_auxbatt_flow(AUX_CONFIG);

					//---------------------------------------------------------------------------


					if (aux1_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux1_flowarrow_iv.setRotation(0);
						animator1 = ObjectAnimator.ofFloat(aux1_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator1, aux1_flowarrow_iv, duration);
					}

					if (aux2_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux2_flowarrow_iv.setRotation(0);
						animator2 = ObjectAnimator.ofFloat(aux2_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator2, aux2_flowarrow_iv, duration);
					}

					if (aux3_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux3_flowarrow_iv.setRotation(0);
						animator3 = ObjectAnimator.ofFloat(aux3_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator3, aux3_flowarrow_iv, duration);
					}


					// Engine arrow is hidden here, yet its animator is still created and started.
					engine_flowarrow_iv.setVisibility(View.INVISIBLE);
					engine_flowarrow_iv.setRotation(0);
					animator4 = ObjectAnimator.ofFloat(engine_flowarrow_iv, "translationX", x1, x0);
					setAnimator(animator4, engine_flowarrow_iv, duration);

					charge_flowarrow_iv.setVisibility(View.VISIBLE);
					charge_flowarrow_iv.setRotation(0);
					animator5 = ObjectAnimator.ofFloat(charge_flowarrow_iv, "translationY", z0, z1);
					setAnimator(animator5, charge_flowarrow_iv, duration);


					//---------------------------------------------------------------------------
					isAnnimationActive = true;
					break;

				case 3:
					Log.i(TAG, "Animation: CASE 1 : ACON CHARGING ALL");

					set_auxbatt_flow(AUX_CONFIG);

					//--------------------------------------------------------------
					if (aux1_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux1_flowarrow_iv.setRotation(0);
						animator1 = ObjectAnimator.ofFloat(aux1_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator1, aux1_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux2_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux2_flowarrow_iv.setRotation(0);
						animator2 = ObjectAnimator.ofFloat(aux2_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator2, aux2_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux3_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux3_flowarrow_iv.setRotation(0);
						animator3 = ObjectAnimator.ofFloat(aux3_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator3, aux3_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------

					engine_flowarrow_iv.setVisibility(View.VISIBLE);
					engine_flowarrow_iv.setRotation(0);
					animator4 = ObjectAnimator.ofFloat(engine_flowarrow_iv, "translationX", x1, x0);
					setAnimator(animator4, engine_flowarrow_iv, duration);

					charge_flowarrow_iv.setVisibility(View.VISIBLE);
					charge_flowarrow_iv.setRotation(0);
					animator5 = ObjectAnimator.ofFloat(charge_flowarrow_iv, "translationY", z0, z1);
					setAnimator(animator5, charge_flowarrow_iv, duration);

					isAnnimationActive = true;
					break;

				case 4:
					//  ENG TRANSFERING
					Log.i(TAG, "handleMessage: CASE 3 - ANIM_E2A_TRANSFERING");

					set_auxbatt_flow(AUX_CONFIG);

					//--------------------------------------------------------------
					if (aux1_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux1_flowarrow_iv.setRotation(0);
						animator1 = ObjectAnimator.ofFloat(aux1_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator1, aux1_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux2_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux2_flowarrow_iv.setRotation(0);
						animator2 = ObjectAnimator.ofFloat(aux2_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator2, aux2_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux3_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux3_flowarrow_iv.setRotation(0);
						animator3 = ObjectAnimator.ofFloat(aux3_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator3, aux3_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------




					engine_flowarrow_iv.setVisibility(View.VISIBLE);
					// Only case that flips the engine arrow and runs it from x0 to x1.
					engine_flowarrow_iv.setRotation(180);
					animator4 = ObjectAnimator.ofFloat(engine_flowarrow_iv, "translationX", x0, x1);
					setAnimator(animator4, engine_flowarrow_iv, duration);

					charge_flowarrow_iv.setVisibility(View.VISIBLE);
					charge_flowarrow_iv.setRotation(0);
					animator5 = ObjectAnimator.ofFloat(charge_flowarrow_iv, "translationY", z0, z1);
					setAnimator(animator5, charge_flowarrow_iv, duration);

					isAnnimationActive = true;
					break;


				case 5:

					//A2E TRANSFERING
					Log.i(TAG, "handleMessage: CASE 4 - ANIM_A2E_TRANSFERING");

					set_auxbatt_flow(AUX_CONFIG);

					// Aux and charge arrows both run reversed (y1 to y0, z1 to z0), opposite to
					// case 4.
					if (aux1_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux1_flowarrow_iv.setRotation(180);
						animator1 = ObjectAnimator.ofFloat(aux1_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator1, aux1_flowarrow_iv, duration);
					}

					if (aux2_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux2_flowarrow_iv.setRotation(180);
						animator2 = ObjectAnimator.ofFloat(aux2_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator2, aux2_flowarrow_iv, duration);
					}

					if (aux3_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux3_flowarrow_iv.setRotation(180);
						animator3 = ObjectAnimator.ofFloat(aux3_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator3, aux3_flowarrow_iv, duration);
					}


					engine_flowarrow_iv.setVisibility(View.VISIBLE);
					engine_flowarrow_iv.setRotation(0);
					animator4 = ObjectAnimator.ofFloat(engine_flowarrow_iv, "translationX", x1, x0);
					setAnimator(animator4, engine_flowarrow_iv, duration);

					charge_flowarrow_iv.setVisibility(View.VISIBLE);
					charge_flowarrow_iv.setRotation(180);
					animator5 = ObjectAnimator.ofFloat(charge_flowarrow_iv, "translationY", z1, z0);
					setAnimator(animator5, charge_flowarrow_iv, duration);

					isAnnimationActive = true;
					break;

				case 6:
					Log.i(TAG, "handleMessage: CASE 6 - ANIM_ENG_CHARGING17");

					set_auxbatt_flow(AUX_CONFIG);
					// Hiding these first means the visibility checks below find no aux arrow
					// visible. The charge arrow also stays hidden, and animator5 is not replaced.
					aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
					aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
					aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
					charge_flowarrow_iv.setVisibility(View.INVISIBLE);


					if (aux1_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux1_flowarrow_iv.setRotation(180);
						animator1 = ObjectAnimator.ofFloat(aux1_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator1, aux1_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux2_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux2_flowarrow_iv.setRotation(180);
						animator2 = ObjectAnimator.ofFloat(aux2_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator2, aux2_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux3_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux3_flowarrow_iv.setRotation(180);
						animator3 = ObjectAnimator.ofFloat(aux3_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator3, aux3_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------

					engine_flowarrow_iv.setVisibility(View.VISIBLE);
					engine_flowarrow_iv.setRotation(0);
					animator4 = ObjectAnimator.ofFloat(engine_flowarrow_iv, "translationX", x1, x0);
					setAnimator(animator4, engine_flowarrow_iv, duration);

					isAnnimationActive = true;


					break;

				// Offsets were already picked and the "UNKNOWN" check still runs; arrows keep
				// whatever state they had.
				default:
					Log.i(TAG, "handleMessage: CASE Unknown");
					break;
			}


			// Runs after every case, so for this layout it overrides any aux arrow the case made
			// visible.
			if (CURRENT_LAYOUT == "UNKNOWN") {
				aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
				aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
				aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
				hide_iv.setVisibility(View.INVISIBLE);
			}

		}

		// Repeat count 0 plays the sweep once. Continuous motion depends on messages being sent
		// again. The duration given here is the one picked with the offsets.
		public void setAnimator(ObjectAnimator animator, ImageView flow_iv, int duration) {
			animator.setRepeatCount(0);
			animator.setDuration(duration);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.start();
		}

	};

	/**
	 * Passed unchanged to set_auxbatt_flow at the start of every flow case.
	 */
	public static int AUX_CONFIG = 0;

	/**
	 * These views must be assigned before any message is handled; handleMessage uses them without
	 * null checks.
	 */
	public static ImageView aux1_flowarrow_iv;
	public static ImageView aux2_flowarrow_iv;
	public static ImageView aux3_flowarrow_iv;
	static ImageView charge_flowarrow_iv;
	static ImageView engine_flowarrow_iv;
	static ImageView hide_iv;

	/**
	 * Free text holding the resolution as "WIDTHxHEIGHT", and for 800x1232 a density in "ppi". The
	 * handler matches it by substring.
	 */
	static String DeviceScreenInfo = "";
	}
