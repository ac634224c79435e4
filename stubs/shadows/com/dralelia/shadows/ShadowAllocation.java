/*
 * Stand-in for the RenderScript runtime (android.renderscript), which does not run off a device:
 * a Robolectric shadow written for this project. An allocation holds its pixels in a Java array,
 * one int per cell as a device lays out RGBA_8888 (bytes r, g, b, a, premultiplied, read as a
 * little-endian int); it computes nothing of the kernels.
 */
package com.dralelia.shadows;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.IntBuffer;

@Implements(Allocation.class)
public class ShadowAllocation {
	private Type type;

	private int[] cells;

	@Implementation
	protected void __constructor__(long id, RenderScript rs, Type type, int usage) {
		this.type = type;
		this.cells = new int[type.getX() * type.getY()];
	}

	/** An allocation of the bitmap's size holding a copy of its pixels. */
	@Implementation
	protected static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, Allocation.MipmapControl mips, int usage) {
		// This type has only its X and Y set, so its element is null, unlike a device, where a
		// bitmap's allocation has an RGBA_8888 element.
		Type type = ReflectionHelpers.callConstructor(Type.class, ClassParameter.from(long.class, 0L), ClassParameter.from(RenderScript.class, rs));
		ReflectionHelpers.setField(type, "mDimX", bitmap.getWidth());
		ReflectionHelpers.setField(type, "mDimY", bitmap.getHeight());
		Allocation allocation = newAllocation(rs, type, usage);
		allocation.copyFrom(bitmap);
		return allocation;
	}

	/** An allocation of the type's size, every cell 0. */
	@Implementation
	protected static Allocation createTyped(RenderScript rs, Type type) {
		return newAllocation(rs, type, Allocation.USAGE_SCRIPT);
	}

	private static Allocation newAllocation(RenderScript rs, Type type, int usage) {
		return ReflectionHelpers.callConstructor(Allocation.class, ClassParameter.from(long.class, 0L), ClassParameter.from(RenderScript.class, rs),
				ClassParameter.from(Type.class, type), ClassParameter.from(int.class, usage));
	}

	@Implementation
	protected Type getType() {
		return type;
	}

	@Implementation
	protected void copyFrom(Bitmap bitmap) {
		bitmap.copyPixelsToBuffer(IntBuffer.wrap(cells));
	}

	@Implementation
	protected void copyTo(Bitmap bitmap) {
		bitmap.copyPixelsFromBuffer(IntBuffer.wrap(cells));
	}

	@Implementation
	protected void copyFrom(int[] d) {
		System.arraycopy(d, 0, cells, 0, cells.length);
	}

	@Implementation
	protected void copyTo(int[] d) {
		System.arraycopy(cells, 0, d, 0, cells.length);
	}

	/** Frees the cells; using the allocation afterwards fails. */
	@Implementation
	protected void destroy() {
		cells = null;
	}
}
