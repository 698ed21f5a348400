/*
 * Customises marker clustering. Every cluster uses one colour from resources, small groups cluster
 * only when all items share a position, and single markers copy title, snippet and icon from their
 * item. Clusters holding a TargetPositionMapItem get a red circle by reaching into private fields
 * of DefaultClusterRenderer through reflection. If those fields cannot be read, the default
 * drawing is used instead.
 */
package cz.quatano.ticketka.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.util.SparseArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import cz.quatano.ticketka.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TicketkaClusterRenderer extends DefaultClusterRenderer<MapItem> {

	/**
	 * These name private fields of DefaultClusterRenderer that are read reflectively. If the
	 * library lacks them, NoSuchFieldException sends rendering back to the default path.
	 */
	private static final String FIELD_NAME_ICONS = "mIcons";
	private static final String FIELD_NAME_COLORED_ICON_GENERATOR = "mIconGenerator";
	private static final String FIELD_NAME_COLORED_CIRCLE_BACKGROUND = "mColoredCircleBackground";
	private static final String METHOD_NAME_GET_COLOR = "getColor";
	private static final String TAG = "TickClustrenderer";
	private final int CLUSTER_COLOR;
	private final static int MIN_CLUSTER_SIZE = 4;


	public TicketkaClusterRenderer(Context context, GoogleMap map, ClusterManager<MapItem> clusterManager) {
		super(context, map, clusterManager);
		// Resolved once here and returned by getColor for every cluster size.
		CLUSTER_COLOR = context.getResources().getColor(R.color.cluster_color);
	}


	private int getColorForBucket(final TicketkaClusterRenderer renderer, final int bucket)
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {


		Class<?> supperClass = renderer.getClass().getSuperclass();
		final Method getColor = supperClass.getDeclaredMethod(METHOD_NAME_GET_COLOR, int.class);
		return ((int) getColor.invoke(renderer, bucket));

	}

	private ShapeDrawable getColoredCircleBackground() throws NoSuchFieldException, IllegalAccessException {
		return getFieldValueFromSupperClass(this, FIELD_NAME_COLORED_CIRCLE_BACKGROUND);
	}

	/**
	 * Loads value of a field declared in the superclass of the renderer's class.
	 *
	 * @param obj       renderer instance
	 * @param fieldName name of the field in the superclass
	 * @param <T>       return type
	 * @return value of the field
	 */
	public static <T> T getFieldValueFromSupperClass(final TicketkaClusterRenderer obj, String fieldName)
			throws NoSuchFieldException, IllegalAccessException {

		// Looks only one level up, so this works only when obj's runtime class is exactly this
		// renderer. A subclass would search this class instead and throw NoSuchFieldException.
		Class<?> supperClass = obj.getClass().getSuperclass();
		final Field privateField;
		privateField = supperClass.getDeclaredField(fieldName);
		// The fields are private, so access checks must be switched off before reading.
		privateField.setAccessible(true);
		return ((T) privateField.get(obj));
	}

	private IconGenerator getIconGenerator() throws NoSuchFieldException, IllegalAccessException {
		return getFieldValueFromSupperClass(this, FIELD_NAME_COLORED_ICON_GENERATOR);
	}

	private SparseArray<BitmapDescriptor> getIcons() throws NoSuchFieldException, IllegalAccessException {
		return getFieldValueFromSupperClass(this, FIELD_NAME_ICONS);
	}


	private boolean tryToStyleSetupTargetClusterByReflection(Cluster<MapItem> cluster, MarkerOptions markerOptions) {
		try {
			// getClusterText turns this bucket into the label drawn on the icon.
			final int bucket = getBucket(cluster);
			// Recolours the circle background held by the superclass before the icon is generated.
			getColoredCircleBackground().getPaint().setColor(Color.RED);
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getIconGenerator().makeIcon(getClusterText(bucket))));

			return true;
		} catch (NoSuchFieldException | IllegalAccessException e) {
			// Returning false lets onBeforeClusterRendered fall back to the default rendering.
			return false;
		}
	}

	@Override
	public int getColor(int clusterSize) {
		// Ignores clusterSize, so all clusters share one colour regardless of size.
		return CLUSTER_COLOR;
	}


	@Override
	public void onBeforeClusterRendered(Cluster<MapItem> cluster, MarkerOptions markerOptions) {
		boolean containsTargetPositionItem = false;
		// Stops at the first target item, since one is enough to style the whole cluster.
		for (MapItem item : cluster.getItems()) {
			if (item instanceof TargetPositionMapItem) {
				containsTargetPositionItem = true;
				break;
			}
		}
		if (containsTargetPositionItem) {
			if (!tryToStyleSetupTargetClusterByReflection(cluster, markerOptions)) {
				super.onBeforeClusterRendered(cluster, markerOptions);
			}
		} else {
			super.onBeforeClusterRendered(cluster, markerOptions);
		}


	}

	@Override
	public boolean shouldRenderAsCluster(Cluster<MapItem> cluster) {
		// Four or more items always form a cluster. Two or three form one only when every item's
		// position equals the first one's. A single item never does.
		if (cluster.getSize() >= MIN_CLUSTER_SIZE) {
			return true;
		}
		if (cluster.getSize() > 1) {
			boolean inSameLocation = true;
			LatLng firstLatLng = null;
			for (MapItem item : cluster.getItems()) {
				if (firstLatLng == null) {
					// The first item's position is the reference. Equality is symmetric, so the
					// order of the items does not change the result.
					firstLatLng = item.markerOptions.getPosition();
				} else {
					inSameLocation &= item.markerOptions.getPosition()
							.equals(firstLatLng);
				}
			}
			return inSameLocation;
		}
		return false;
	}


	@Override
	public void onBeforeClusterItemRendered(MapItem item, MarkerOptions markerOptions) {
		// Copies only title, snippet and icon from the item's own options onto the options the
		// library renders.
		markerOptions.title(item.markerOptions.getTitle());
		markerOptions.snippet(item.markerOptions.getSnippet());
		markerOptions.icon(item.markerOptions.getIcon());
	}
}
