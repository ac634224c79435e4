/*
 * native_filters: the JNI library of com.dralelia.filter.NativeFilters.
 *
 * Every bitmap argument is an android.graphics.Bitmap. Its pixels are read and written through
 * JNI calls to getWidth(), getHeight(), getPixels(int[],int,int,int,int,int,int) and setPixels(same
 * signature), so no libjnigraphics is needed. Pixels are unpremultiplied ARGB ints; every function
 * changes red, green and blue and keeps each pixel's alpha.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define JNIFN(name) JNIEXPORT void JNICALL Java_com_dralelia_filter_NativeFilters_##name

#define A_OF(p) (((p) >> 24) & 0xff)
#define R_OF(p) (((p) >> 16) & 0xff)
#define G_OF(p) (((p) >> 8) & 0xff)
#define B_OF(p) ((p) & 0xff)
#define ALPHA(p) ((p) & (jint) 0xff000000)
#define RGB(a, r, g, b) ((jint) ((a) | ((r) << 16) | ((g) << 8) | (b)))
/* Rec. 601 luminance, 0..255 */
#define LUM(r, g, b) (((r) * 299 + (g) * 587 + (b) * 114 + 500) / 1000)

typedef struct {
	int w, h;
	jint *px;
	jintArray arr;
} image;

static int clamp255(int v)
{
	return v < 0 ? 0 : (v > 255 ? 255 : v);
}

static int clampf255(float v)
{
	return v <= 0.0f ? 0 : (v >= 255.0f ? 255 : (int) (v + 0.5f));
}

static int clampi(int v, int lo, int hi)
{
	return v < lo ? lo : (v > hi ? hi : v);
}

/* Reads the bitmap's pixels into im; returns 0 (with nothing to free) when there is nothing to do. */
static int load(JNIEnv *env, jobject bmp, image *im)
{
	jclass cls = (*env)->GetObjectClass(env, bmp);
	jmethodID getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
	jmethodID getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
	jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
	(*env)->DeleteLocalRef(env, cls);
	if (getWidth == NULL || getHeight == NULL || getPixels == NULL)
		return 0;
	im->w = (*env)->CallIntMethod(env, bmp, getWidth);
	im->h = (*env)->CallIntMethod(env, bmp, getHeight);
	if ((*env)->ExceptionCheck(env) || im->w <= 0 || im->h <= 0)
		return 0;
	im->arr = (*env)->NewIntArray(env, im->w * im->h);
	if (im->arr == NULL)
		return 0;
	(*env)->CallVoidMethod(env, bmp, getPixels, im->arr, 0, im->w, 0, 0, im->w, im->h);
	im->px = (*env)->ExceptionCheck(env) ? NULL : malloc(sizeof(jint) * (size_t) im->w * im->h);
	if (im->px == NULL) {
		(*env)->DeleteLocalRef(env, im->arr);
		return 0;
	}
	(*env)->GetIntArrayRegion(env, im->arr, 0, im->w * im->h, im->px);
	return 1;
}

static void release(JNIEnv *env, image *im)
{
	free(im->px);
	(*env)->DeleteLocalRef(env, im->arr);
}

/* Writes im back into the bitmap and frees it. */
static void store(JNIEnv *env, jobject bmp, image *im)
{
	jclass cls = (*env)->GetObjectClass(env, bmp);
	jmethodID setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
	(*env)->DeleteLocalRef(env, cls);
	if (setPixels != NULL) {
		(*env)->SetIntArrayRegion(env, im->arr, 0, im->w * im->h, im->px);
		(*env)->CallVoidMethod(env, bmp, setPixels, im->arr, 0, im->w, 0, 0, im->w, im->h);
	}
	release(env, im);
}

static jint *copy_of(const image *im)
{
	jint *c = malloc(sizeof(jint) * (size_t) im->w * im->h);
	if (c != NULL)
		memcpy(c, im->px, sizeof(jint) * (size_t) im->w * im->h);
	return c;
}

/* Maps red, green and blue through one table each. */
static void apply_luts(image *im, const unsigned char *lr, const unsigned char *lg, const unsigned char *lb)
{
	int i, n = im->w * im->h;
	for (i = 0; i < n; i++) {
		jint p = im->px[i];
		im->px[i] = RGB(ALPHA(p), lr[R_OF(p)], lg[G_OF(p)], lb[B_OF(p)]);
	}
}

/* C' = L + s * (C - L) */
static jint saturate(jint p, float s)
{
	int r = R_OF(p), g = G_OF(p), b = B_OF(p);
	float l = (float) LUM(r, g, b);
	return RGB(ALPHA(p), clampf255(l + s * (r - l)), clampf255(l + s * (g - l)), clampf255(l + s * (b - l)));
}

/*
 * Stack blur of one line of n pixels, stride apart: each value becomes the average of its
 * neighbours within r, weighted r + 1 - |distance| (edges repeat). Running sums make it O(n).
 */
static void blur_line(jint *p, int n, int stride, int r, int *buf)
{
	int c, i, k;
	long div = (long) (r + 1) * (r + 1);
	for (i = 0; i < n; i++) {
		jint v = p[(long) i * stride];
		buf[3 * i] = R_OF(v);
		buf[3 * i + 1] = G_OF(v);
		buf[3 * i + 2] = B_OF(v);
	}
#define AT(j) buf[3 * clampi((j), 0, n - 1) + c]
	for (c = 0; c < 3; c++) {
		int shift = 16 - 8 * c;
		long sum = 0, in = 0, out = 0;
		for (k = -r; k <= r; k++)
			sum += (long) (r + 1 - abs(k)) * AT(k);
		for (k = 1; k <= r + 1; k++)
			in += AT(k);
		for (k = -r; k <= 0; k++)
			out += AT(k);
		for (i = 0; i < n; i++) {
			jint *q = &p[(long) i * stride];
			*q = (*q & ~(0xff << shift)) | (jint) (((sum + div / 2) / div) << shift);
			sum += in - out;
			in += AT(i + r + 2) - AT(i + 1);
			out += AT(i + 1) - AT(i - r);
		}
	}
#undef AT
}

static void blur(image *im, int r)
{
	int x, y;
	int *buf;
	if (r < 1)
		return;
	buf = malloc(sizeof(int) * 3 * (size_t) (im->w > im->h ? im->w : im->h));
	if (buf == NULL)
		return;
	for (y = 0; y < im->h; y++)
		blur_line(im->px + (long) y * im->w, im->w, 1, r, buf);
	for (x = 0; x < im->w; x++)
		blur_line(im->px + x, im->h, im->w, r, buf);
	free(buf);
}

/* A colour look: a piecewise-linear curve per channel (4 points, x from 0 to 255) after a saturation factor. */
typedef struct {
	unsigned char pts[3][4][2];
	float sat;
} look;

static void curve_lut(const unsigned char pts[4][2], unsigned char *lut)
{
	int i, k;
	for (i = 0; i < 256; i++) {
		for (k = 0; k < 2 && i > pts[k + 1][0]; k++)
			;
		if (pts[k + 1][0] == pts[k][0])
			lut[i] = pts[k + 1][1];
		else
			lut[i] = (unsigned char) clamp255(pts[k][1] + ((i - pts[k][0]) * (pts[k + 1][1] - pts[k][1])
					+ (pts[k + 1][0] - pts[k][0]) / 2) / (pts[k + 1][0] - pts[k][0]));
	}
}

static void apply_look(JNIEnv *env, jobject pixels, const look *lk)
{
	image im;
	unsigned char lut[3][256];
	int c, i;
	if (!load(env, pixels, &im))
		return;
	for (c = 0; c < 3; c++)
		curve_lut(lk->pts[c], lut[c]);
	if (lk->sat != 1.0f)
		for (i = 0; i < im.w * im.h; i++)
			im.px[i] = saturate(im.px[i], lk->sat);
	apply_luts(&im, lut[0], lut[1], lut[2]);
	store(env, pixels, &im);
}

/* Grey from luminance through one curve, then coloured from dark to light between two colours. */
static void apply_mono(JNIEnv *env, jobject pixels, const unsigned char pts[4][2], jint dark, jint light)
{
	image im;
	unsigned char lut[256], lr[256], lg[256], lb[256];
	int i;
	if (!load(env, pixels, &im))
		return;
	curve_lut(pts, lut);
	for (i = 0; i < 256; i++) {
		int t = lut[i];
		lr[i] = (unsigned char) (R_OF(dark) + (R_OF(light) - R_OF(dark)) * t / 255);
		lg[i] = (unsigned char) (G_OF(dark) + (G_OF(light) - G_OF(dark)) * t / 255);
		lb[i] = (unsigned char) (B_OF(dark) + (B_OF(light) - B_OF(dark)) * t / 255);
	}
	for (i = 0; i < im.w * im.h; i++) {
		jint p = im.px[i];
		int l = LUM(R_OF(p), G_OF(p), B_OF(p));
		im.px[i] = RGB(ALPHA(p), lr[l], lg[l], lb[l]);
	}
	store(env, pixels, &im);
}

/*
 * fx look-up: the 2nd bitmap is a table of per-channel tone curves. Row 0 is read; the entry for
 * level v (0..255) is the pixel at x = v * (width - 1) / 255 (x = v for the usual 256 x 1 image):
 * its red gives the new red for red v, its green the new green for green v, its blue the new blue
 * for blue v. The table's alpha is not used. A missing table (null) leaves the image as it is.
 */
JNIFN(fxFilter)(JNIEnv *env, jclass cls, jobject src, jobject table)
{
	image im, t;
	unsigned char lr[256], lg[256], lb[256];
	int v;
	if (table == NULL || !load(env, table, &t))
		return;
	for (v = 0; v < 256; v++) {
		jint e = t.px[(long) v * (t.w - 1) / 255];
		lr[v] = (unsigned char) R_OF(e);
		lg[v] = (unsigned char) G_OF(e);
		lb[v] = (unsigned char) B_OF(e);
	}
	release(env, &t);
	if (!load(env, src, &im))
		return;
	apply_luts(&im, lr, lg, lb);
	store(env, src, &im);
}

/* Darkens toward the corners: factor 1 - 0.7 * scale * d^2, d = distance from the centre / half diagonal. */
JNIFN(vignette)(JNIEnv *env, jclass cls, jobject dst, jfloat scale)
{
	image im;
	int x, y;
	float cx, cy, maxd2;
	if (!load(env, dst, &im))
		return;
	cx = (im.w - 1) / 2.0f;
	cy = (im.h - 1) / 2.0f;
	maxd2 = cx * cx + cy * cy;
	if (maxd2 <= 0.0f)
		maxd2 = 1.0f;
	for (y = 0; y < im.h; y++)
		for (x = 0; x < im.w; x++) {
			jint *p = &im.px[(long) y * im.w + x];
			float f = 1.0f - 0.7f * scale * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxd2;
			if (f < 0.0f)
				f = 0.0f;
			*p = RGB(ALPHA(*p), clampf255(R_OF(*p) * f), clampf255(G_OF(*p) * f), clampf255(B_OF(*p) * f));
		}
	store(env, dst, &im);
}

/* Two tones: luminance at or above the level (0..255) gives white, below it black. */
JNIFN(blackAndWhite)(JNIEnv *env, jclass cls, jobject pixels, jint level)
{
	image im;
	int i;
	if (!load(env, pixels, &im))
		return;
	for (i = 0; i < im.w * im.h; i++) {
		jint p = im.px[i];
		im.px[i] = ALPHA(p) | (LUM(R_OF(p), G_OF(p), B_OF(p)) >= level ? 0xffffff : 0);
	}
	store(env, pixels, &im);
}

/* Four 256-entry tables: the 4th (the all-channels curve) first, then red, green and blue their own. */
JNIFN(colorCurves)(JNIEnv *env, jclass cls, jobject pixels, jintArray r, jintArray g, jintArray b, jintArray a)
{
	image im;
	jint t[4][256];
	unsigned char lut[3][256];
	jintArray arrs[4];
	int c, i;
	arrs[0] = r;
	arrs[1] = g;
	arrs[2] = b;
	arrs[3] = a;
	for (c = 0; c < 4; c++) {
		(*env)->GetIntArrayRegion(env, arrs[c], 0, 256, t[c]);
		if ((*env)->ExceptionCheck(env))
			return;
	}
	for (c = 0; c < 3; c++)
		for (i = 0; i < 256; i++)
			lut[c][i] = (unsigned char) clamp255(t[c][clamp255(t[3][i])]);
	if (!load(env, pixels, &im))
		return;
	apply_luts(&im, lut[0], lut[1], lut[2]);
	store(env, pixels, &im);
}

/* Exposure factor range / 100 (100 = unchanged), applied to linear light (gamma 2.2). */
JNIFN(exposure)(JNIEnv *env, jclass cls, jobject pixels, jint range)
{
	image im;
	unsigned char lut[256];
	int i;
	for (i = 0; i < 256; i++) {
		double lin = pow(i / 255.0, 2.2) * range / 100.0;
		lut[i] = (unsigned char) clampf255((float) (255.0 * pow(lin < 1.0 ? lin : 1.0, 1 / 2.2)));
	}
	if (!load(env, pixels, &im))
		return;
	apply_luts(&im, lut, lut, lut);
	store(env, pixels, &im);
}

/* The three values are offsets added to red, green and blue. */
JNIFN(colorAdjust)(JNIEnv *env, jclass cls, jobject pixels, jint red, jint green, jint blue)
{
	image im;
	unsigned char lr[256], lg[256], lb[256];
	int i;
	for (i = 0; i < 256; i++) {
		lr[i] = (unsigned char) clamp255(i + red);
		lg[i] = (unsigned char) clamp255(i + green);
		lb[i] = (unsigned char) clamp255(i + blue);
	}
	if (!load(env, pixels, &im))
		return;
	apply_luts(&im, lr, lg, lb);
	store(env, pixels, &im);
}

/* Each blockSize x blockSize cell (smaller at the right and bottom edges) takes its average colour. */
JNIFN(pixelMosaic)(JNIEnv *env, jclass cls, jobject pixels, jint blockSize)
{
	image im;
	int bx, by, x, y, bs = blockSize < 1 ? 1 : blockSize;
	if (!load(env, pixels, &im))
		return;
	for (by = 0; by < im.h; by += bs)
		for (bx = 0; bx < im.w; bx += bs) {
			int xe = bx + bs < im.w ? bx + bs : im.w, ye = by + bs < im.h ? by + bs : im.h;
			long sr = 0, sg = 0, sb = 0, n = (long) (xe - bx) * (ye - by);
			for (y = by; y < ye; y++)
				for (x = bx; x < xe; x++) {
					jint p = im.px[(long) y * im.w + x];
					sr += R_OF(p);
					sg += G_OF(p);
					sb += B_OF(p);
				}
			sr = (sr + n / 2) / n;
			sg = (sg + n / 2) / n;
			sb = (sb + n / 2) / n;
			for (y = by; y < ye; y++)
				for (x = bx; x < xe; x++) {
					jint *p = &im.px[(long) y * im.w + x];
					*p = RGB(ALPHA(*p), (int) sr, (int) sg, (int) sb);
				}
		}
	store(env, pixels, &im);
}

/* Stack blur, radius rounded to whole pixels. */
JNIFN(stackBlur)(JNIEnv *env, jclass cls, jobject pixels, jfloat radius)
{
	image im;
	if (!load(env, pixels, &im))
		return;
	blur(&im, (int) (radius + 0.5f));
	store(env, pixels, &im);
}

/* Warm and vivid. */
JNIFN(barcelona)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const look lk = { {
		{ { 0, 0 }, { 128, 148 }, { 255, 255 }, { 255, 255 } },
		{ { 0, 0 }, { 128, 128 }, { 255, 245 }, { 255, 245 } },
		{ { 0, 0 }, { 128, 108 }, { 255, 220 }, { 255, 220 } } }, 1.3f };
	apply_look(env, pixels, &lk);
}

/* Bright, cool and faded. */
JNIFN(boardwalk)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const look lk = { {
		{ { 0, 20 }, { 128, 135 }, { 255, 245 }, { 255, 245 } },
		{ { 0, 25 }, { 128, 142 }, { 255, 250 }, { 255, 250 } },
		{ { 0, 45 }, { 128, 152 }, { 255, 255 }, { 255, 255 } } }, 0.9f };
	apply_look(env, pixels, &lk);
}

/* Dark and contrasty with teal shadows. */
JNIFN(baskerville)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const look lk = { {
		{ { 0, 0 }, { 64, 44 }, { 192, 200 }, { 255, 240 } },
		{ { 0, 12 }, { 64, 56 }, { 192, 196 }, { 255, 240 } },
		{ { 0, 22 }, { 64, 62 }, { 192, 190 }, { 255, 230 } } }, 0.8f };
	apply_look(env, pixels, &lk);
}

/* 3 x 3 mean removal kernel: 9 times the pixel minus its 8 neighbours (edges repeat). */
JNIFN(meanRemoval)(JNIEnv *env, jclass cls, jobject pixels)
{
	image im;
	jint *src;
	int x, y, dx, dy;
	if (!load(env, pixels, &im))
		return;
	src = copy_of(&im);
	if (src != NULL) {
		for (y = 0; y < im.h; y++)
			for (x = 0; x < im.w; x++) {
				int sr = 0, sg = 0, sb = 0;
				for (dy = -1; dy <= 1; dy++)
					for (dx = -1; dx <= 1; dx++) {
						jint q = src[(long) clampi(y + dy, 0, im.h - 1) * im.w + clampi(x + dx, 0, im.w - 1)];
						int k = (dx == 0 && dy == 0) ? 9 : -1;
						sr += k * R_OF(q);
						sg += k * G_OF(q);
						sb += k * B_OF(q);
					}
				im.px[(long) y * im.w + x] = RGB(ALPHA(src[(long) y * im.w + x]), clamp255(sr), clamp255(sg), clamp255(sb));
			}
		free(src);
	}
	store(env, pixels, &im);
}

/* Each pixel takes the colour of a random pixel up to intensity / 10 pixels away (fixed seed). */
JNIFN(randomJitter)(JNIEnv *env, jclass cls, jobject pixels, jint intensity)
{
	image im;
	jint *src;
	unsigned int seed = 2463534242u;
	int x, y, n = intensity / 10 < 1 ? 1 : intensity / 10;
	if (!load(env, pixels, &im))
		return;
	src = copy_of(&im);
	if (src != NULL) {
		for (y = 0; y < im.h; y++)
			for (x = 0; x < im.w; x++) {
				int sx, sy;
				seed ^= seed << 13;
				seed ^= seed >> 17;
				seed ^= seed << 5;
				sx = clampi(x + (int) (seed % (2 * n + 1)) - n, 0, im.w - 1);
				sy = clampi(y + (int) ((seed >> 16) % (2 * n + 1)) - n, 0, im.h - 1);
				im.px[(long) y * im.w + x] = ALPHA(src[(long) y * im.w + x]) | (src[(long) sy * im.w + sx] & 0xffffff);
			}
		free(src);
	}
	store(env, pixels, &im);
}

/* Sobel edge magnitude of the luminance, as grey. */
JNIFN(sobel)(JNIEnv *env, jclass cls, jobject pixels)
{
	image im;
	unsigned char *l;
	int x, y, i;
	if (!load(env, pixels, &im))
		return;
	l = malloc((size_t) im.w * im.h);
	if (l != NULL) {
		for (i = 0; i < im.w * im.h; i++)
			l[i] = (unsigned char) LUM(R_OF(im.px[i]), G_OF(im.px[i]), B_OF(im.px[i]));
#define L_AT(xx, yy) l[(long) clampi((yy), 0, im.h - 1) * im.w + clampi((xx), 0, im.w - 1)]
		for (y = 0; y < im.h; y++)
			for (x = 0; x < im.w; x++) {
				int gx = L_AT(x + 1, y - 1) + 2 * L_AT(x + 1, y) + L_AT(x + 1, y + 1)
						- L_AT(x - 1, y - 1) - 2 * L_AT(x - 1, y) - L_AT(x - 1, y + 1);
				int gy = L_AT(x - 1, y + 1) + 2 * L_AT(x, y + 1) + L_AT(x + 1, y + 1)
						- L_AT(x - 1, y - 1) - 2 * L_AT(x, y - 1) - L_AT(x + 1, y - 1);
				int m = clampf255((float) sqrt((double) (gx * gx + gy * gy)));
				jint *p = &im.px[(long) y * im.w + x];
				*p = RGB(ALPHA(*p), m, m, m);
			}
#undef L_AT
		free(l);
	}
	store(env, pixels, &im);
}

/*
 * Gradient map on luminance: black gives color2, white gives color1. The colours come as raw
 * RGBA pixel words (red in the low byte, as DuotoneFilter packs them); their alpha is not used.
 * mode (1..99, 50 = even) is the balance: the luminance mode% of the way up is where the two
 * colours mix half and half.
 */
JNIFN(duotone)(JNIEnv *env, jclass cls, jobject pixels, jint color1, jint color2, jint mode)
{
	image im;
	unsigned char lr[256], lg[256], lb[256];
	int i;
	double bal = clampi(mode, 1, 99) / 100.0, e = log(0.5) / log(bal);
	int r1 = color1 & 0xff, g1 = (color1 >> 8) & 0xff, b1 = (color1 >> 16) & 0xff;
	int r2 = color2 & 0xff, g2 = (color2 >> 8) & 0xff, b2 = (color2 >> 16) & 0xff;
	for (i = 0; i < 256; i++) {
		float t = (float) pow(i / 255.0, e);
		lr[i] = (unsigned char) clampf255(r2 + (r1 - r2) * t);
		lg[i] = (unsigned char) clampf255(g2 + (g1 - g2) * t);
		lb[i] = (unsigned char) clampf255(b2 + (b1 - b2) * t);
	}
	if (!load(env, pixels, &im))
		return;
	for (i = 0; i < im.w * im.h; i++) {
		jint p = im.px[i];
		int l = LUM(R_OF(p), G_OF(p), B_OF(p));
		im.px[i] = RGB(ALPHA(p), lr[l], lg[l], lb[l]);
	}
	store(env, pixels, &im);
}

/*
 * Sphere: inside the circle of the given radius (the last argument; type is not used) around
 * (centerX, centerY) the picture bulges, twice magnified at the centre and meeting the rest at
 * the rim; outside nothing changes. A point at relative distance d shows the point at
 * d * (1 + d) / 2, sampled bilinearly.
 */
JNIFN(spherizeFilter)(JNIEnv *env, jclass cls, jobject pixels, jint centerX, jint centerY, jint type, jint radius)
{
	image im;
	jint *src;
	int x, y, c;
	if (radius <= 0 || !load(env, pixels, &im))
		return;
	src = copy_of(&im);
	if (src != NULL) {
		for (y = 0; y < im.h; y++)
			for (x = 0; x < im.w; x++) {
				float dx = (float) (x - centerX), dy = (float) (y - centerY);
				float d = (float) sqrt(dx * dx + dy * dy) / radius, k, sx, sy, fx, fy;
				int x0, y0, x1, y1, v[3];
				jint q00, q01, q10, q11;
				if (d >= 1.0f)
					continue;
				k = (1.0f + d) / 2.0f;
				sx = centerX + dx * k;
				sy = centerY + dy * k;
				sx = sx < 0 ? 0 : (sx > im.w - 1 ? im.w - 1 : sx);
				sy = sy < 0 ? 0 : (sy > im.h - 1 ? im.h - 1 : sy);
				x0 = (int) sx;
				y0 = (int) sy;
				x1 = x0 + 1 < im.w ? x0 + 1 : x0;
				y1 = y0 + 1 < im.h ? y0 + 1 : y0;
				fx = sx - x0;
				fy = sy - y0;
				q00 = src[(long) y0 * im.w + x0];
				q01 = src[(long) y0 * im.w + x1];
				q10 = src[(long) y1 * im.w + x0];
				q11 = src[(long) y1 * im.w + x1];
				for (c = 0; c < 3; c++) {
					int s = 16 - 8 * c;
					float top = ((q00 >> s) & 0xff) * (1 - fx) + ((q01 >> s) & 0xff) * fx;
					float bottom = ((q10 >> s) & 0xff) * (1 - fx) + ((q11 >> s) & 0xff) * fx;
					v[c] = clampf255(top * (1 - fy) + bottom * fy);
				}
				im.px[(long) y * im.w + x] = RGB(ALPHA(src[(long) y * im.w + x]), v[0], v[1], v[2]);
			}
		free(src);
	}
	store(env, pixels, &im);
}

/* 105 is neutral; higher is cooler (more blue, less red), lower is warmer, up to 30% either way. */
JNIFN(colorTemperature)(JNIEnv *env, jclass cls, jobject pixels, jint blue)
{
	image im;
	unsigned char lr[256], lg[256], lb[256];
	int i;
	float d = (blue - 105) / 350.0f;
	for (i = 0; i < 256; i++) {
		lr[i] = (unsigned char) clampf255(i * (1.0f - d));
		lg[i] = (unsigned char) i;
		lb[i] = (unsigned char) clampf255(i * (1.0f + d));
	}
	if (!load(env, pixels, &im))
		return;
	apply_luts(&im, lr, lg, lb);
	store(env, pixels, &im);
}

JNIFN(invert)(JNIEnv *env, jclass cls, jobject pixels)
{
	image im;
	int i;
	if (!load(env, pixels, &im))
		return;
	for (i = 0; i < im.w * im.h; i++)
		im.px[i] ^= 0xffffff;
	store(env, pixels, &im);
}

/*
 * Levels stretch: the image's tone range (red, green and blue values together, 0.5% cut at each
 * end) is spread over 255 - minVal .. maxVal. Both come from 128..255, so at 255 and 255 the
 * output is the full 0..255 range.
 */
JNIFN(histogramStretch)(JNIEnv *env, jclass cls, jobject pixels, jint maxVal, jint minVal)
{
	image im;
	long hist[256], cut, acc;
	unsigned char lut[256];
	int i, lo, hi, out0 = clamp255(255 - minVal), out1 = clamp255(maxVal);
	if (!load(env, pixels, &im))
		return;
	memset(hist, 0, sizeof(hist));
	for (i = 0; i < im.w * im.h; i++) {
		hist[R_OF(im.px[i])]++;
		hist[G_OF(im.px[i])]++;
		hist[B_OF(im.px[i])]++;
	}
	cut = 3L * im.w * im.h / 200;
	for (lo = 0, acc = hist[0]; lo < 255 && acc <= cut; acc += hist[++lo])
		;
	for (hi = 255, acc = hist[255]; hi > 0 && acc <= cut; acc += hist[--hi])
		;
	if (hi > lo) {
		for (i = 0; i < 256; i++)
			lut[i] = (unsigned char) (out0 + ((clampi(i, lo, hi) - lo) * (out1 - out0) + (hi - lo) / 2) / (hi - lo));
		apply_luts(&im, lut, lut, lut);
	}
	store(env, pixels, &im);
}

JNIFN(sepia)(JNIEnv *env, jclass cls, jobject pixels)
{
	image im;
	int i;
	if (!load(env, pixels, &im))
		return;
	for (i = 0; i < im.w * im.h; i++) {
		jint p = im.px[i];
		float r = (float) R_OF(p), g = (float) G_OF(p), b = (float) B_OF(p);
		im.px[i] = RGB(ALPHA(p), clampf255(0.393f * r + 0.769f * g + 0.189f * b),
				clampf255(0.349f * r + 0.686f * g + 0.168f * b), clampf255(0.272f * r + 0.534f * g + 0.131f * b));
	}
	store(env, pixels, &im);
}

/* Faded and warm: lifted blacks, softened whites, less colour. */
JNIFN(vintage)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const look lk = { {
		{ { 0, 40 }, { 128, 152 }, { 255, 235 }, { 255, 235 } },
		{ { 0, 32 }, { 128, 132 }, { 255, 222 }, { 255, 222 } },
		{ { 0, 40 }, { 128, 110 }, { 255, 180 }, { 255, 180 } } }, 0.6f };
	apply_look(env, pixels, &lk);
}

/* Cross processing: S curves on red and green, blue flattened and lifted in the shadows. */
JNIFN(crossprocess)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const look lk = { {
		{ { 0, 0 }, { 64, 40 }, { 192, 225 }, { 255, 255 } },
		{ { 0, 0 }, { 64, 48 }, { 192, 215 }, { 255, 255 } },
		{ { 0, 40 }, { 128, 128 }, { 255, 210 }, { 255, 210 } } }, 1.1f };
	apply_look(env, pixels, &lk);
}

JNIFN(saturation)(JNIEnv *env, jclass cls, jobject pixels, jfloat s)
{
	image im;
	int i;
	if (!load(env, pixels, &im))
		return;
	for (i = 0; i < im.w * im.h; i++)
		im.px[i] = saturate(im.px[i], s);
	store(env, pixels, &im);
}

/*
 * HDR look: the large-scale tones (a blur of 1/40 of the shorter side) are pulled toward the
 * middle and the detail around them is doubled, then colours get a little more saturation.
 */
JNIFN(hdr)(JNIEnv *env, jclass cls, jobject pixels)
{
	image im, bl;
	int i;
	if (!load(env, pixels, &im))
		return;
	bl = im;
	bl.px = copy_of(&im);
	if (bl.px != NULL) {
		int r = (im.w < im.h ? im.w : im.h) / 40;
		blur(&bl, r < 2 ? 2 : r);
		for (i = 0; i < im.w * im.h; i++) {
			jint p = im.px[i], q = bl.px[i];
			int cr = R_OF(p), cg = G_OF(p), cb = B_OF(p);
			int l = LUM(cr, cg, cb), lb = LUM(R_OF(q), G_OF(q), B_OF(q));
			int d = (128 + (lb - 128) * 7 / 10) + 2 * (l - lb) - l;
			im.px[i] = saturate(RGB(ALPHA(p), clamp255(cr + d), clamp255(cg + d), clamp255(cb + d)), 1.2f);
		}
		free(bl.px);
	}
	store(env, pixels, &im);
}

/* Saturation raised by level / 100, weighted by how little colour a pixel already has. */
JNIFN(vibrance)(JNIEnv *env, jclass cls, jobject pixels, jfloat level)
{
	image im;
	int i;
	if (!load(env, pixels, &im))
		return;
	for (i = 0; i < im.w * im.h; i++) {
		jint p = im.px[i];
		int r = R_OF(p), g = G_OF(p), b = B_OF(p);
		int mx = r > g ? (r > b ? r : b) : (g > b ? g : b), mn = r < g ? (r < b ? r : b) : (g < b ? g : b);
		im.px[i] = saturate(p, 1.0f + level / 100.0f * (1.0f - (mx - mn) / 255.0f));
	}
	store(env, pixels, &im);
}

/* Warm and faded with a yellow cast. */
JNIFN(retro)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const look lk = { {
		{ { 0, 50 }, { 128, 150 }, { 255, 240 }, { 255, 240 } },
		{ { 0, 42 }, { 128, 140 }, { 255, 232 }, { 255, 232 } },
		{ { 0, 30 }, { 128, 100 }, { 255, 190 }, { 255, 190 } } }, 0.8f };
	apply_look(env, pixels, &lk);
}

/*
 * Oil painting: radius 3, 20 intensity levels. Each pixel takes the average colour of the most
 * common intensity level among its neighbours. The window slides along each row.
 */
JNIFN(oilPainting)(JNIEnv *env, jclass cls, jobject pixels)
{
	enum { RAD = 3, LEVELS = 20 };
	image im;
	jint *src;
	unsigned char *lev;
	int x, y, i;
	if (!load(env, pixels, &im))
		return;
	src = copy_of(&im);
	lev = malloc((size_t) im.w * im.h);
	if (src != NULL && lev != NULL) {
		for (i = 0; i < im.w * im.h; i++)
			lev[i] = (unsigned char) (LUM(R_OF(src[i]), G_OF(src[i]), B_OF(src[i])) * LEVELS / 256);
		for (y = 0; y < im.h; y++) {
			int cnt[LEVELS], sr[LEVELS], sg[LEVELS], sb[LEVELS];
			int y0 = y - RAD < 0 ? 0 : y - RAD, y1 = y + RAD >= im.h ? im.h - 1 : y + RAD;
			memset(cnt, 0, sizeof(cnt));
			memset(sr, 0, sizeof(sr));
			memset(sg, 0, sizeof(sg));
			memset(sb, 0, sizeof(sb));
			for (x = -RAD - 1; x < im.w; x++) {
				int add = x + RAD, sub = x - RAD - 1, yy, k, best = 0;
				for (yy = y0; yy <= y1; yy++) {
					if (add >= 0 && add < im.w) {
						long j = (long) yy * im.w + add;
						cnt[lev[j]]++;
						sr[lev[j]] += R_OF(src[j]);
						sg[lev[j]] += G_OF(src[j]);
						sb[lev[j]] += B_OF(src[j]);
					}
					if (sub >= 0) {
						long j = (long) yy * im.w + sub;
						cnt[lev[j]]--;
						sr[lev[j]] -= R_OF(src[j]);
						sg[lev[j]] -= G_OF(src[j]);
						sb[lev[j]] -= B_OF(src[j]);
					}
				}
				if (x < 0)
					continue;
				for (k = 1; k < LEVELS; k++)
					if (cnt[k] > cnt[best])
						best = k;
				im.px[(long) y * im.w + x] = RGB(ALPHA(src[(long) y * im.w + x]), sr[best] / cnt[best],
						sg[best] / cnt[best], sb[best] / cnt[best]);
			}
		}
	}
	free(src);
	free(lev);
	store(env, pixels, &im);
}

/* Earthy orange and contrasty. */
JNIFN(cruz)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const look lk = { {
		{ { 0, 10 }, { 64, 62 }, { 192, 220 }, { 255, 255 } },
		{ { 0, 5 }, { 64, 50 }, { 192, 192 }, { 255, 235 } },
		{ { 0, 0 }, { 64, 36 }, { 192, 150 }, { 255, 200 } } }, 1.2f };
	apply_look(env, pixels, &lk);
}

/* Peach highlights over lifted purple shadows. */
JNIFN(nashVille)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const look lk = { {
		{ { 0, 40 }, { 128, 152 }, { 255, 250 }, { 255, 250 } },
		{ { 0, 20 }, { 128, 125 }, { 255, 235 }, { 255, 235 } },
		{ { 0, 70 }, { 128, 122 }, { 255, 190 }, { 255, 190 } } }, 0.9f };
	apply_look(env, pixels, &lk);
}

/* Dusty desert yellow with little colour. */
JNIFN(sahara)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const look lk = { {
		{ { 0, 30 }, { 128, 152 }, { 255, 255 }, { 255, 255 } },
		{ { 0, 25 }, { 128, 140 }, { 255, 242 }, { 255, 242 } },
		{ { 0, 10 }, { 128, 104 }, { 255, 200 }, { 255, 200 } } }, 0.7f };
	apply_look(env, pixels, &lk);
}

/* High-contrast black and white. */
JNIFN(ansel)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const unsigned char pts[4][2] = { { 0, 0 }, { 64, 30 }, { 192, 225 }, { 255, 255 } };
	apply_mono(env, pixels, pts, (jint) 0xff000000, (jint) 0xffffffff);
}

/* Cross-process look: yellow-green highlights, cyan shadows. */
JNIFN(xpro)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const look lk = { {
		{ { 0, 0 }, { 70, 48 }, { 190, 232 }, { 255, 255 } },
		{ { 0, 10 }, { 70, 60 }, { 190, 222 }, { 255, 250 } },
		{ { 0, 60 }, { 128, 115 }, { 255, 170 }, { 255, 170 } } }, 1.2f };
	apply_look(env, pixels, &lk);
}

/* Fresh and green. */
JNIFN(lucky)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const look lk = { {
		{ { 0, 0 }, { 128, 120 }, { 255, 245 }, { 255, 245 } },
		{ { 0, 10 }, { 128, 142 }, { 255, 255 }, { 255, 255 } },
		{ { 0, 0 }, { 128, 120 }, { 255, 235 }, { 255, 235 } } }, 1.15f };
	apply_look(env, pixels, &lk);
}

/* Cyanotype: Prussian blue shadows to pale cyan highlights. */
JNIFN(cyano)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const unsigned char pts[4][2] = { { 0, 0 }, { 64, 50 }, { 192, 210 }, { 255, 255 } };
	apply_mono(env, pixels, pts, (jint) 0xff102a5c, (jint) 0xffe6f5ff);
}

/* Soft and warm. */
JNIFN(georgia)(JNIEnv *env, jclass cls, jobject pixels)
{
	static const look lk = { {
		{ { 0, 30 }, { 128, 155 }, { 255, 255 }, { 255, 255 } },
		{ { 0, 20 }, { 128, 138 }, { 255, 250 }, { 255, 250 } },
		{ { 0, 20 }, { 128, 120 }, { 255, 225 }, { 255, 225 } } }, 0.95f };
	apply_look(env, pixels, &lk);
}

/* Glow: dst = src + dst * factor / 100 on red, green and blue, clamped; dst's alpha is kept. */
JNIFN(addBitmaps)(JNIEnv *env, jclass cls, jobject dst, jobject src, jint factor)
{
	image d, s;
	int x, y, w, h;
	if (!load(env, src, &s))
		return;
	if (!load(env, dst, &d)) {
		release(env, &s);
		return;
	}
	w = d.w < s.w ? d.w : s.w;
	h = d.h < s.h ? d.h : s.h;
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++) {
			jint *p = &d.px[(long) y * d.w + x], q = s.px[(long) y * s.w + x];
			*p = RGB(ALPHA(*p), clamp255(R_OF(q) + R_OF(*p) * factor / 100),
					clamp255(G_OF(q) + G_OF(*p) * factor / 100), clamp255(B_OF(q) + B_OF(*p) * factor / 100));
		}
	release(env, &s);
	store(env, dst, &d);
}
