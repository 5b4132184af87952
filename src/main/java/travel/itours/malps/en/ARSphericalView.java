/*
 * Shows one point of interest as a clickable, long-clickable button with an info-tag background in
 * an augmented-reality display. At construction it takes the device location and stores the target
 * location, its compass bearing, its straight-line distance in metres and, when both altitudes
 * exist, its vertical angle in radians. onDraw paints the name, the distance in kilometres and an
 * icon bitmap. reCalcDistance refreshes only the distance, and updateLocation asks for a redraw.
 */
package travel.itours.malps.en;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.widget.Button;

import java.math.BigDecimal;

@SuppressLint("DrawAllocation")
public class ARSphericalView extends Button
{

    /**
     * Stays -1 unless both the device altitude and the target altitude were available when
     * constructed; -1 also lies inside the computed range of about -1.57 to 1.57.
     */
    public volatile float inclination = -1f;
    public volatile boolean visible = false;
    public volatile int x;
    public volatile int y;
    public int posX;
    public int posY;
    public int posX2;
    public int posY2;
    public static Location deviceLocation;
    public volatile Location location;
    public volatile float distance;
    public volatile float azimuth;
    public static float currentAltitude = 0.0f;
    Bitmap img0;
    public String name;
    public int objectType;
    public int objectId;
    public int open;
    protected Paint p = new Paint();

    Bitmap icon;
    static Bitmap icon100;
    static Bitmap icon110;
    static Bitmap icon120;
    static Bitmap icon130;
    static Bitmap icon140;
    static Bitmap icon150;
    static Bitmap icon160;
    static Bitmap icon170;
    static Bitmap icon180;
    static Bitmap icon190;
    static Bitmap icon200;

    private Paint mPaint;

    /**
     * Leaves location null and sets no background or click flags, so reCalcDistance cannot be used
     * on an instance built this way.
     */
    public ARSphericalView(Context context)
    {
        super(context);
        setFocusable(true);
        icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.map_icon_200);
    }

    public void onDestroy()
    {

    }

    /**
     * With a null devLocation, azimuth and distance stay 0 and inclination stays -1. With a
     * non-null devLocation, myLocation must be non-null because bearingTo and distanceTo read it.
     */
    public ARSphericalView(Context context, Location devLocation, Location myLocation)
    {
        super(context);
        this.setFocusable(true);
        this.setClickable(true);
        this.setLongClickable(true);
        icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.map_icon_200);
        location = myLocation;


        setBackgroundResource(R.drawable.infotag);


        if (devLocation != null)
        {
            this.azimuth = devLocation.bearingTo(myLocation);
            this.distance = devLocation.distanceTo(myLocation);

            if (devLocation.hasAltitude() && myLocation.hasAltitude())
            {
                double altitude;
                boolean down;
                if (myLocation.getAltitude() > devLocation.getAltitude())
                {
                    altitude = myLocation.getAltitude() - devLocation.getAltitude();
                    down = false;
                }
                else
                {
                    altitude = devLocation.getAltitude() - myLocation.getAltitude();
                    down = true;
                }

                // altitude is always non-negative, so the sign comes only from down. Example: a
                // target 100 m above and 100 m away gives atan(1), about 0.785. With a distance of
                // 0, different altitudes give pi/2 and equal altitudes give NaN.
                inclination = (float) Math.atan(altitude / distance);

                // negative inclination when the object is not above the device
                if (down)
                    inclination *= -1;
            }
        }
    }

    /**
     * Computes the same bearing, distance and angle as the three-argument constructor. The icon
     * parameter shadows the field, so the bitmap is stored through this.icon.
     */
    public ARSphericalView(Context context, Location devLocation, Location myLocation, int icon)
    {
        super(context);
        this.setFocusable(true);
        this.setClickable(true);
        this.setLongClickable(true);
        Resources r = getContext().getResources();

        // Any code other than 110 to 200 in steps of ten falls back to the 200 icon.
        if (icon == 110)
            this.icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_110);
        else if (icon == 120)
            this.icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_120);
        else if (icon == 130)
            this.icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_130);
        else if (icon == 140)
            this.icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_140);
        else if (icon == 150)
            this.icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_150);
        else if (icon == 160)
            this.icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_160);
        else if (icon == 170)
            this.icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_170);
        else if (icon == 180)
            this.icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_180);
        else if (icon == 190)
            this.icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_190);
        else if (icon == 200)
            this.icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_200);
        else
            this.icon = BitmapFactory.decodeResource(r, R.drawable.map_icon_200);
        location = myLocation;


        setBackgroundResource(R.drawable.infotag);


        if (devLocation != null)
        {
            this.azimuth = devLocation.bearingTo(myLocation);
            this.distance = devLocation.distanceTo(myLocation);

            if (devLocation.hasAltitude() && myLocation.hasAltitude())
            {
                double altitude;
                boolean down;
                if (myLocation.getAltitude() > devLocation.getAltitude())
                {
                    altitude = myLocation.getAltitude() - devLocation.getAltitude();
                    down = false;
                }
                else
                {
                    altitude = devLocation.getAltitude() - myLocation.getAltitude();
                    down = true;
                }

                inclination = (float) Math.atan(altitude / distance);

                // negative inclination when the object is not above the device
                if (down)
                    inclination *= -1;
            }
        }
    }

    /**
     * Only distance is updated, while azimuth and inclination keep their construction-time values.
     * location must be non-null.
     */
    public void reCalcDistance(Location devLocation)
    {
        distance = devLocation.distanceTo(this.location);
    }

    public void onDraw(Canvas canvas)
    {
        p.setColor(Color.WHITE);
        // Without a name nothing is drawn, not even the icon.
        if (name != null)
        {
            p.setTextSize(20);
            String tmpname;

            // Names longer than ten characters are cut to ten plus an ellipsis, for example
            // "Abcdefghijkl" becomes "Abcdefghij...".
            if (name.length() > 10)
                tmpname = name.substring(0, 10) + "...";
            else
                tmpname = name;
            canvas.drawText(tmpname, 60, 35, p);
            // Metres become kilometres, rounded half up to one decimal through BigDecimal built
            // from the float's decimal string. Example: 1250 m gives 1.25, which rounds to 1.3, so
            // the text reads "1.3km".
            float tmpfloat = this.distance / 1000;
            double tmpdouble = new BigDecimal(String.valueOf(tmpfloat)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            canvas.drawText(tmpdouble + "km", 70, 60, p);


            // Drawn after the text at (8, 8), to the left of the text, which starts at x 60.
            canvas.drawBitmap(icon, 8, 8, p);


        }
    }

    public void updateLocation()
    {
        // postInvalidate lets callers on any thread schedule onDraw, whereas invalidate must run
        // on the UI thread.
        postInvalidate();
    }

}
