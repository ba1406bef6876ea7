package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.model.LocalAlarm;
import app.model.QuoteImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    private static LocalAlarm alarm(long id, String time) {
        LocalAlarm alarm = new LocalAlarm();
        alarm.alarmId = id;
        alarm.alarmTime = time;
        alarm.isAlarmOn = true;
        return alarm;
    }

    private static QuoteImage image(int id) {
        QuoteImage image = new QuoteImage();
        image.id = id;
        return image;
    }

    @Test
    public void alarmsAndFavouritePicturesAreReadBack() {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.editor.clear().commit();
        assertEquals(0, prefs.getAlarms().size());
        prefs.addAlarm(RuntimeEnvironment.getApplication(), alarm(7, "07:30"));
        prefs.addAlarm(RuntimeEnvironment.getApplication(), alarm(8, "21:05"));
        ArrayList<LocalAlarm> alarms = prefs.getAlarms();
        assertEquals(2, alarms.size());
        assertEquals("07:30", alarms.get(0).alarmTime);
        assertEquals(8, alarms.get(1).alarmId);
        assertTrue(alarms.get(1).isAlarmOn);

        assertFalse(prefs.isFavourite(image(3)));
        ArrayList<QuoteImage> favourites = new ArrayList<>();
        favourites.add(image(3));
        prefs.saveFavouriteQuotes(favourites);
        assertTrue(prefs.isFavourite(image(3)));
        assertFalse(prefs.isFavourite(image(4)));
        favourites.clear();
        prefs.saveFavouriteQuotes(favourites);
        assertFalse(prefs.isFavourite(image(3)));
    }
}
