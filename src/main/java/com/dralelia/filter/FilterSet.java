/*
 * Builds the list of filters shown for one image size. A static list of prototype filters is
 * filled once when the class loads. forSize keys a static cache by a (width, height) Pair, so each
 * size is built at most once until clearCache runs. Building asks every prototype for its variants
 * at that size, keeps a variant depending on ImageUtils2.lowMemory, then reorders the kept
 * variants by filterNameIds. getFilters hands out the instance's own list, not a copy, so changes
 * made by a caller show up for every later user of that cached size.
 */
package com.dralelia.filter;

import android.content.Context;
import android.util.Pair;

import com.dralelia.image.ImageUtils2;
import com.smoothie.lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterSet {

	private static final String TAG = FilterSet.class.getName();
	/**
	 * Maps a Pair of boxed width and height to its built FilterSet; android.util.Pair compares
	 * both members by equals, so equal sizes share one entry, and entries live until clearCache.
	 */
	private static HashMap cache = new HashMap();
	
	// display order of the filters, by name resource
	private static int[] filterNameIds = {
		R.string.original, R.string.hue, R.string.brightness,
		R.string.saturation_filter, R.string.sharpen, R.string.contrast,
		R.string.color_adjust, R.string.color_curves, 
		R.string.color_temperature, R.string.duotone, R.string.exposure, R.string.vibrance,
		R.string.stack_blur, R.string.histogram_stretch, R.string.color_blend,
		R.string.lomo_filter, R.string.mocca, R.string.gray_scale,
		
		R.string.sahara, R.string.camomile, R.string.hdr, R.string.glow,
		R.string.boardwalk, R.string.kenya, R.string.sepia, R.string.baskerville,
		R.string.bleach, R.string.georgia, R.string.clover, R.string.black_and_white,
		R.string.latte, R.string.retro, R.string.ansel, R.string.barcelona,
		R.string.caretto, R.string.oil_painting, R.string.crossprocess,
		R.string.popart, R.string.cyano, R.string.cortado, R.string.nashville_filter,
		R.string.xpro, 
		
		R.string.dizzy,
		R.string.spherize_render_filter, R.string.twirl_filter, R.string.buldge_filter,
		R.string.focal_blur, R.string.text_filter, R.string.radial_gradient_filter,
		R.string.linear_gradient_filter, R.string.vignette, R.string.spotlight_filter,
		R.string.random_jitter, R.string.pattern, R.string.paper_frame, R.string.stripe_frame,
		R.string.solidframe, R.string.round_frame, R.string.meme_filter, R.string.pixel_mosaic, 
		
		R.string.sobel, R.string.invert,
		
		R.string.add_effects,
	
	};
	
	/**
	 * Prototypes whose only use here is createVariantsWithContext; the order they are added in
	 * does not set the display order, because the constructor re-sorts by filterNameIds.
	 */
	private static List filters = new ArrayList();

	static {
		filters.add(new OriginalFilter());
		filters.add(new MemeFilter());
		filters.add(new HueFilter(R.string.hello_world));
		filters.add(new ContrastFilter());
		filters.add(new BrightnessFilter());
		filters.add(new InvertFilter());
		filters.add(new LinearGradientFilter());
		filters.add(new RadialGradientFilter());
		filters.add(new SepiaFilter());
		filters.add(new SobelFilter());
		filters.add(new FocalBlurFilter());
		filters.add(new BlackAndWhiteFilter());
		filters.add(new GrayScaleFilter());
		filters.add(new SaturationFilter());
		filters.add(new StackBlurFilter());
		filters.add(new OilPaintingFilter());
		filters.add(new HistogramStretchFilter());
		filters.add(new ColorAdjustFilter());
		filters.add(new ColorBlendFilter());
		filters.add(new PixelMosaicFilter());

		filters.add(new LomoFilter());
		filters.add(new NashvilleFilter());
		filters.add(new ColorCurvesFilter());
		filters.add(new ExposureFilter());
		filters.add(new ColorTemperatureFilter());
		filters.add(new TextFilter());
		
		 filters.add(new AnselFilter());
		
		filters.add(new SharpenFilter());
		filters.add(new CyanoFilter());
		filters.add(new XproFilter());
		filters.add(new RetroFilter());
		filters.add(new SaharaFilter());
		filters.add(new GeorgiaFilter());
		filters.add(new HdrFilter());
		filters.add(new GlowFilter());
		filters.add(new MeanRemovalFilter());
		filters.add(new DuotoneFilter());
		filters.add(new BoardwalkFilter());
		filters.add(new CruzFilter());
		filters.add(new CloverFilter());
		filters.add(new CamomileFilter());
		filters.add(new BaskervilleFilter());
		filters.add(new BarcelonaFilter());
		filters.add(new DizzyFilter());
		filters.add(new PaperFrameFilter());
		filters.add(new StripeFrameFilter());
		
		filters.add(new CrossProcessFilter());
		filters.add(new FxFilter());
		filters.add(new SolidFrameFilter());
		filters.add(new RoundFrameFilter());
		filters.add(new PopArtFilter());
		filters.add(new VignetteFilter());
		filters.add(new SpherizeFilter());
		filters.add(new SpherizeRenderFilter());
		filters.add(new TwirlFilter());
		filters.add(new BulgeFilter());
		filters.add(new RandomJitterFilter());
		filters.add(new SpotlightFilter());
		filters.add(new VibranceFilter());
		filters.add(new PatternFilter());
		// The more-effects entry is only registered if otherStore is off when this class is first
		// loaded; later changes to that flag have no effect.
		MoreEffectsFilter moreEffects = new MoreEffectsFilter();
		if (!ImageUtils2.otherStore) {
			filters.add(moreEffects);
		}
	}

	private ArrayList <BaseFilter> visibleFilters = new ArrayList <BaseFilter> ();

	public static FilterSet forSize(Integer width, Integer height,
			Context context) {
		// Width and height are boxed into the key, so a later call with the same numbers finds
		// this entry.
		Pair size = new Pair(width, height);
		if (cache.containsKey(size))
			return (FilterSet) cache.get(size);

		FilterSet filterSet = new FilterSet(size, context);
		// Stored before it is returned, so the next call for this size reuses the same instance
		// and the same list.
		cache.put(size, filterSet);
		return (FilterSet) cache.get(size);
	}

	private FilterSet(Pair size, Context context) {
		// low-memory devices hide variants that need redraw, others hide movable ones
		for (BaseFilter filter : (List<BaseFilter>) filters) {
			BaseFilter[] tmp = filter.createVariantsWithContext(
					((Integer) size.first).intValue(),
					((Integer) size.second).intValue(), context);
			
			// Exactly one of the two checks can pass, so each variant is added at most once; for
			// example, on a device that is not low on memory FocalBlurFilter (isMovable true) and
			// the FxFilter variants with preserveAlpha true are left out. The lowMemory flag is
			// read only here, so cached sets keep the choice made when they were built.
			for (int i = 0; i < tmp.length; i++) {
				if (ImageUtils2.lowMemory && !tmp[i].needsRedraw())
					visibleFilters.add(tmp[i]);
				if (!ImageUtils2.lowMemory && !tmp[i].isMovable())
					visibleFilters.add(tmp[i]);
			}
		}
			
		// Also removes kept variants whose name id is not in filterNameIds, such as the FxFilter
		// variant named R.string.vintage, so the result holds at most one filter per listed id.
		visibleFilters = sortByNameOrder(visibleFilters);
	}

	// keeps the first filter for each name in filterNameIds order; unlisted names are dropped
	private ArrayList sortByNameOrder(ArrayList filters) {
		ArrayList orderedFilters = new ArrayList();
		
		// The outer loop runs over the ids, which fixes the display order; the break keeps only
		// the earliest matching filter in the input list.
		for (int i = 0; i < filterNameIds.length; i++) {
			for (int j = 0; j < filters.size(); j++) {
				if (((BaseFilter)filters.get(j)).getNameResId() == filterNameIds[i]) {
					orderedFilters.add(filters.get(j));
					break;
				}
			}
		}
		
		return orderedFilters;
	}

	/**
	 * Only empties the map; FilterSets already handed out stay usable, and the next forSize for
	 * any size builds a new one.
	 */
	public static void clearCache() {
		cache.clear();
	}

	public ArrayList getFilters() {
		return visibleFilters;
	}

}
