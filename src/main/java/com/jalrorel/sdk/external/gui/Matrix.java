/*
 * Helpers for 3x3 affine transforms kept as 9-float row-major arrays, with the translation in
 * elements 2 and 5. Each get*Matrix method fills and returns its own static buffer, so a returned
 * array is overwritten by the next call of the same method, and is null after deinit until init
 * runs. multiply composes matrices or transforms batches of points, invertMatrix undoes a
 * transform, and the arc functions compute angles by series sums.
 */
package com.jalrorel.sdk.external.gui;

class Matrix {
  private static float[] unity = new float[9];

  private static float[] shift = new float[9];

  private static float[] rotation = new float[9];

  private static float[] scale = new float[9];

  private Matrix() {
  }
  
  /**
   * The static fields start allocated, so init is needed only to recover after deinit.
   */
  public static void init(){
    unity = new float[9];
    shift = new float[9];
    rotation = new float[9];
    scale = new float[9];
  }
  
  public static void deinit(){
    unity = null;
    shift = null;
    rotation = null;
    scale = null;
  }

  /**
   * Returns the shared unity buffer, rewritten on every call; copy it or use getUnity(float[]) to
   * keep a result.
   */
  static float[] getUnity() {
    unity[0] = 1;
    unity[3] = 0;
    unity[6] = 0;
    unity[1] = 0;
    unity[4] = 1;
    unity[7] = 0;
    unity[2] = 0;
    unity[5] = 0;
    unity[8] = 1;
    return unity;
  }

  static void getUnity(float[] arr) {
    arr[0] = 1;
    arr[3] = 0;
    arr[6] = 0;
    arr[1] = 0;
    arr[4] = 1;
    arr[7] = 0;
    arr[2] = 0;
    arr[5] = 0;
    arr[8] = 1;
  }

  static float[] getShiftMatrix(float dx, float dy) {
    shift[0] = 1;
    shift[3] = 0;
    shift[6] = 0;
    shift[1] = 0;
    shift[4] = 1;
    shift[7] = 0;
    shift[2] = dx;
    shift[5] = dy;
    shift[8] = 1;
    return shift;
  }

  /**
   * The angle is in radians, as it goes straight to Math.cos and Math.sin.
   */
  static float[] getRotationMatrix(float angle) {
    rotation[0] = (float) Math.cos(angle);
    rotation[3] = (float) Math.sin(angle);
    rotation[6] = 0;
    rotation[1] = (float) -Math.sin(angle);
    rotation[4] = (float) Math.cos(angle);
    rotation[7] = 0;
    rotation[2] = 0;
    rotation[5] = 0;
    rotation[8] = 1;
    return rotation;
  }

  static float[] getScaleMatrix(float kx, float ky) {
    scale[0] = kx;
    scale[3] = 0;
    scale[6] = 0;
    scale[1] = 0;
    scale[4] = ky;
    scale[7] = 0;
    scale[2] = 0;
    scale[5] = 0;
    scale[8] = 1;
    return scale;
  }

  static float[] multiply(float[] a, float[] b) {
    return multiply(a, a.length, b);
  }

  static float[] multiply(float[] a, int len, float[] b) {
    float[] result = new float[len];
    multiply(a, len, b, result);
    return result;
  }

  /**
   * a is read as 3 rows of dim columns, so len 9 is one matrix and len 3n holds n points as
   * columns, e.g. {x0, x1, y0, y1, 1, 1} for two points; b is 3x3. The result is b times a,
   * result[y][x] = sum of b[y][i]*a[i][x], so multiply(p, m) applies m to p. result must not be a
   * or b, since entries are still read after earlier ones are written.
   */
  static void multiply(float[] a, int len, float[] b, float[] result) {
    int dim = len / 3;
    for (int y = 0; y < 3; ++y) {
      for (int x = 0; x < dim; ++x) {
        float sum = 0;
        for (int i = 0; i < 3; ++i) {
          sum += a[i * dim + x] * b[y * 3 + i];
        }
        result[y * dim + x] = sum;
      }
    }
  }

  static float[] invertMatrix(float[] m) {
    float[] result = new float[9];
    invertMatrix(m, result);
    return result;
  }

  /**
   * The adjugate divided by the determinant, expanded down the first column; a zero determinant
   * gives infinite or NaN entries, as float division doesn't throw.
   */
  static void invertMatrix(float[] m, float[] invOut) {
    float det = m[0] * (m[4] * m[8] - m[5] * m[7]) + m[3] * (m[2] * m[7] - m[1] * m[8]) + (m[1] * m[5] - m[2] * m[4])
        * m[6];
    invOut[0] = (m[4] * m[8] - m[5] * m[7]) / det;
    invOut[1] = (m[2] * m[7] - m[1] * m[8]) / det;
    invOut[2] = (m[1] * m[5] - m[2] * m[4]) / det;
    invOut[3] = (m[5] * m[6] - m[3] * m[8]) / det;
    invOut[4] = (m[0] * m[8] - m[2] * m[6]) / det;
    invOut[5] = (m[2] * m[3] - m[0] * m[5]) / det;
    invOut[6] = (m[3] * m[7] - m[4] * m[6]) / det;
    invOut[7] = (m[1] * m[6] - m[0] * m[7]) / det;
    invOut[8] = (m[0] * m[4] - m[1] * m[3]) / det;
  }

  /**
   * The upper 2x2 determinant is the squared scale for a uniform scale, so m[0]/f is the cosine of
   * the angle; the result is in degrees, 0..180, with the sign of the rotation lost.
   */
  public static final float getRotationAngle(float[] m) {
    float f = (float) Math.sqrt(m[0] * m[4] - m[1] * m[3]);
    return arccos(m[0] / f) * 180.0f / (float) Math.PI;
  }

  public static final float arccos(float x) {
    return (float) (Math.PI / 2) - arcsin(x);
  }

  // series expansion on |x|, sign restored at the end
  public static final float arcsin(float x) {
    float orig = x;
    if (orig < 0) {
      x = -x;
    }
    // Inputs with a magnitude of 1 or more return plus or minus pi/2 without entering the sum.
    if (x >= 1) {
      return orig < 0 ? -(float) (Math.PI / 2) : (float) (Math.PI / 2);
    }
    int i = 1;
    float delta = x;
    float res = delta;
    while (delta > 1e-16) {
      // Each term multiplies the previous one by (2i+1)/(2i) times x squared and is added divided
      // by (2i+1) squared; the loop stops once a term is 1e-16 or less.
      delta = delta * (1.0f / i + 2.0f) * 0.5f * x * x;
      float k = i * 2 + 1;
      res += delta / k / k;
      i++;
    }
    return orig < 0 ? -res : res;
  }

  /**
   * Reduces a magnitude above 1 to its reciprocal, then repeatedly maps ax to
   * (ax*sqrt(3)-1)/(ax+sqrt(3)) while it exceeds the threshold, counting passes in segment; after
   * the same series sum as arcsin, segment times the constant is added back and the sign of x
   * restored.
   */
  private float arctg(float x) {
    float ax;
    if (x < 0) {
      ax = -x;
    } else {
      ax = x;
    }
    int segment = 0;
    if (ax > 1) {
      ax = 1 / ax;
    }
    for (; ax > 0.2617993877991495; ++segment) {
      ax = (ax * (float) Math.sqrt(3) - 1) / (ax + (float) Math.sqrt(3)); 
    }
    float delta = ax;
    float res = delta;
    int i = 1;
    while (delta > 1e-16) {
      delta = delta * (1.0f / i + 2.0f) * 0.5f * ax * ax;
      float k = i * 2 + 1;
      res += delta / k / k;
      i++;
    }
    res += segment * 0.5235988f; 
    if (x > 1) {
      res = 0.2617994f - res;
    }
    return x < 0 ? -res : res;
  }
}
