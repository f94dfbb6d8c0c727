package com.dormevio.zhiyue.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestCase;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.LauncherActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLocationControllerTest extends AppTestCase {

	void simulate(Location fix) throws InterruptedException {
		shadowOf(app.getSystemManager().getLocationManager()).simulateLocation(fix);
		waitFor(() -> true);
	}

	@Test
	public void theGeoFieldTogglesTheLocationThatIsPosted() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		app.getZhiyueModel().login("alice");
		LauncherActivity launcher = launch();
		tap(launcher, "发布");
		PublishActivity activity = next(launcher, PublishActivity.class);
		TextView geo = activity.findViewById(R.id.post_geo);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		simulate(fix);
		assertEquals("31.23040,121.47370", geo.getText().toString());

		activity.findViewById(R.id.geo_field).performClick();
		assertEquals("", geo.getText().toString());
		simulate(fix);
		assertEquals("", geo.getText().toString());
		activity.findViewById(R.id.geo_field).performClick();
		simulate(fix);

		((EditText) activity.findViewById(R.id.post_title)).setText("有位置");
		((EditText) activity.findViewById(R.id.post_content)).setText("正文");
		activity.btnActionHeaderRight0(null);
		waitFor(() -> server.articles.size() == 1);
		assertEquals("31.23040,121.47370", server.articles.values().iterator().next().get("loc"));
	}
}
