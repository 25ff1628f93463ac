/*
 * Evaluates a 2-D path through a sequence of points, with one segment between each pair of
 * consecutive knots. Each segment is either a straight line or a quarter ellipse traversed at
 * constant speed. The constructor turns per-segment type codes into segment modes; the evaluation
 * methods then find the first segment whose end is not before t and ask it for a position or
 * velocity. Outside the knot range, positions extend along the end tangent while extrapolate is
 * set and clamp otherwise, and derivatives always clamp. Elliptic segments cache sin and cos of
 * the current angle, so each evaluation sets that state before reading it.
 */
package math.curve;

import java.util.Arrays;

public class PiecewiseCubicSpline
  extends Curve
{
  /**
   * The knot times exactly as passed in; segment i spans knots[i] to knots[i+1].
   */
  private final double[] knots;
  SplineSegment[] segments;
  /**
   * Starts true; when false, t is clamped to the first start and last end instead of being
   * extended.
   */
  private boolean extrapolate = true;
  
  /**
   * Needs at least two knots, xy with one row of at least two values per knot, and one splineType
   * entry per segment. A single knot leaves segments empty, and every evaluation then fails
   * indexing segments[0]; zero knots fail here with a negative array size.
   */
  public PiecewiseCubicSpline(int[] splineType, double[] t, double[][] xy)
  {
    knots = t;
    segments = new SplineSegment[t.length - 1];
    // xSegType remembers the last arc direction so that code 3 can alternate; only ySegType
    // reaches the segment.
    int xSegType = 1;
    int ySegType = 1;
    for (int i = 0; i < segments.length; i++)
    {
      // Codes outside 0 to 3 match no case, so the segment reuses the previous segment's type, or
      // type 1 for the first segment.
      switch (splineType[i])
      {
      // Code 0 makes a line without touching xSegType, so a following code 3 alternates from the
      // arc before the line.
      case 0: 
        ySegType = 3;
        break;
      case 1: 
        xSegType = 1;
        ySegType = 1;
        break;
      case 2: 
        xSegType = 2;
        ySegType = 2;
        break;
      case 3: 
        // Code 3 flips direction on each segment: starting from the initial 1, codes {3,3,3} give
        // types 2, 1, 2.
        ySegType = xSegType == 1 ? 2 : 1;
        xSegType = ySegType;
      }
      // Adjacent segments share the row xy[i+1] as end and start, so the path is continuous at
      // each knot.
      segments[i] = new SplineSegment(ySegType, t[i], t[(i + 1)], xy[i][0], xy[i][1], xy[(i + 1)][0], xy[(i + 1)][1]);
    }
  }
  
  /**
   * Returns x when i is 0 and y for any other i. Before the first knot, the result is the start
   * point plus the offset times the start velocity: for a line from (0,0) at t=0 to (2,4) at t=1,
   * t=-0.5 gives x = 0 + (-0.5)(2) = -1.
   */
  @Override
  public double valueAt(double t, int i)
  {
    if (extrapolate)
    {
      double y1;
      if (t < segments[0].start)
      {
        y1 = segments[0].start;
        // t becomes the signed offset from the first start (negative here), while y1 keeps the
        // start time used to evaluate the segment.
        t -= segments[0].start;
        if (segments[0].linear) {
          return (i == 0 ? segments[0].interpolateX(y1) + t * segments[0].linearX(y1) : segments[0].interpolateY(y1) + t * segments[0].linearY(y1));
        }
        segments[0].updateTrig(y1);
        return (i == 0 ? segments[0].positionX() + t * segments[0].computeDx() : segments[0].positionY() + t * segments[0].computeDy());
      }
      if (t > segments[(segments.length - 1)].end)
      {
        y1 = segments[(segments.length - 1)].end;
        t -= y1;
        if (segments[(segments.length - 1)].linear) {
          return i == 0 ? segments[(segments.length - 1)].interpolateX(y1) + t * segments[(segments.length - 1)].linearX(y1) : segments[(segments.length - 1)].interpolateY(y1) + t * segments[(segments.length - 1)].linearY(y1);
        }
        segments[(segments.length - 1)].updateTrig(y1);
        return (i == 0 ? segments[(segments.length - 1)].positionX() + t * segments[(segments.length - 1)].computeDx() : segments[(segments.length - 1)].positionY() + t * segments[(segments.length - 1)].computeDy());
      }
    }
    else
    {
      if (t < segments[0].start) {
        t = segments[0].start;
      } else if (t > segments[(segments.length - 1)].end) {
        t = segments[(segments.length - 1)].end;
      }
    }
    // The first segment with end >= t wins, so a t equal to a shared knot belongs to the earlier
    // segment: with knots {0,1,2}, t = 1 is segment 0 at its end.
    for (int j = 0; j < segments.length; j++) {
      if (t <= segments[j].end) {
        if (segments[j].linear) {
          return i == 0 ? segments[j].interpolateX(t) : segments[j].interpolateY(t);
        }
        segments[j].updateTrig(t);
        return i == 0 ? segments[j].positionX() : segments[j].positionY();
      }
    }
    // Reached only when no segment satisfies t <= end, as with a NaN t, which fails every
    // comparison above.
    return Double.NaN;
  }
  
  @Override
  public void pointAt(double t, double[] pt)
  {
    if (extrapolate)
    {
      double y1;
      if (t < segments[0].start)
      {
        y1 = segments[0].start;
        t -= segments[0].start;
        if (segments[0].linear)
        {
          pt[0] = (segments[0].interpolateX(y1) + t * segments[0].linearX(y1));
          pt[1] = (segments[0].interpolateY(y1) + t * segments[0].linearY(y1));
        }
        else
        {
          segments[0].updateTrig(y1);
          pt[0] = (segments[0].positionX() + t * segments[0].computeDx());
          pt[1] = (segments[0].positionY() + t * segments[0].computeDy());
        }
        return;
      }
      if (t > segments[(segments.length - 1)].end)
      {
        y1 = segments[(segments.length - 1)].end;
        double dt = t - y1;
        if (segments[(segments.length - 1)].linear)
        {
          pt[0] = (segments[(segments.length - 1)].interpolateX(y1) + dt * segments[(segments.length - 1)].linearX(y1));
          pt[1] = (segments[(segments.length - 1)].interpolateY(y1) + dt * segments[(segments.length - 1)].linearY(y1));
        }
        else
        {
          segments[(segments.length - 1)].updateTrig(t);
          pt[0] = (segments[(segments.length - 1)].positionX() + dt * segments[(segments.length - 1)].computeDx());
          pt[1] = (segments[(segments.length - 1)].positionY() + dt * segments[(segments.length - 1)].computeDy());
        }
        return;
      }
    }
    else
    {
      if (t < segments[0].start) {
        t = segments[0].start;
      }
      if (t > segments[(segments.length - 1)].end) {
        t = segments[(segments.length - 1)].end;
      }
    }
    // A t inside the range always matches by the last segment at the latest, so pt is written; a
    // NaN t matches nothing and leaves pt untouched.
    for (int i = 0; i < segments.length; i++) {
      if (t <= segments[i].end)
      {
        if (segments[i].linear)
        {
          pt[0] = segments[i].interpolateX(t);
          pt[1] = segments[i].interpolateY(t);
        }
        else
        {
          segments[i].updateTrig(t);
          pt[0] = segments[i].positionX();
          pt[1] = segments[i].positionY();
        }
        return;
      }
    }
  }
  
  @Override
  public void pointAtFloat(double t, float[] pt)
  {
    if (extrapolate)
    {
      double y1;
      if (t < segments[0].start)
      {
        y1 = segments[0].start;
        t -= segments[0].start;
        if (segments[0].linear)
        {
          pt[0] = ((float) (segments[0].interpolateX(y1) + t * segments[0].linearX(y1)));
          pt[1] = ((float) (segments[0].interpolateY(y1) + t * segments[0].linearY(y1)));
        }
        else
        {
          segments[0].updateTrig(y1);
          pt[0] = ((float) (segments[0].positionX() + t * segments[0].computeDx()));
          pt[1] = ((float) (segments[0].positionY() + t * segments[0].computeDy()));
        }
        return;
      }
      if (t > segments[(segments.length - 1)].end)
      {
        y1 = segments[(segments.length - 1)].end;
        double dt = t - y1;
        if (segments[(segments.length - 1)].linear)
        {
          pt[0] = ((float) (segments[(segments.length - 1)].interpolateX(y1) + dt * segments[(segments.length - 1)].linearX(y1)));
          pt[1] = ((float) (segments[(segments.length - 1)].interpolateY(y1) + dt * segments[(segments.length - 1)].linearY(y1)));
        }
        else
        {
          segments[(segments.length - 1)].updateTrig(t);
          pt[0] = ((float) (segments[(segments.length - 1)].positionX() + dt * segments[(segments.length - 1)].computeDx()));
          pt[1] = ((float) (segments[(segments.length - 1)].positionY() + dt * segments[(segments.length - 1)].computeDy()));
        }
        return;
      }
    }
    else
    {
      if (t < segments[0].start) {
        t = segments[0].start;
      } else if (t > segments[(segments.length - 1)].end) {
        t = segments[(segments.length - 1)].end;
      }
    }
    for (int i = 0; i < segments.length; i++) {
      if (t <= segments[i].end)
      {
        if (segments[i].linear)
        {
          pt[0] = ((float) segments[i].interpolateX(t));
          pt[1] = ((float) segments[i].interpolateY(t));
        }
        else
        {
          segments[i].updateTrig(t);
          pt[0] = ((float) segments[i].positionX());
          pt[1] = ((float) segments[i].positionY());
        }
        return;
      }
    }
  }
  
  /**
   * Clamps t in both modes, so outside the range this returns the end velocity, which is the slope
   * that position extrapolation uses. Line segments return their constant slope regardless of t.
   */
  @Override
  public double derivativeAt(double t, int i)
  {
    if (t < segments[0].start) {
      t = segments[0].start;
    }
    if (t > segments[(segments.length - 1)].end) {
      t = segments[(segments.length - 1)].end;
    }
    for (int j = 0; j < segments.length; j++) {
      if (t <= segments[j].end)
      {
        if (segments[j].linear) {
          return i == 0 ? segments[j].linearX(t) : segments[j].linearY(t);
        }
        segments[j].updateTrig(t);
        return i == 0 ? segments[j].computeDx() : segments[j].computeDy();
      }
    }
    return Double.NaN;
  }
  
  @Override
  public void derivativesAt(double t, double[] v)
  {
    if (t < segments[0].start) {
      t = segments[0].start;
    } else if (t > segments[(segments.length - 1)].end) {
      t = segments[(segments.length - 1)].end;
    }
    for (int i = 0; i < segments.length; i++) {
      if (t <= segments[i].end)
      {
        if (segments[i].linear)
        {
          v[0] = segments[i].linearX(t);
          v[1] = segments[i].linearY(t);
        }
        else
        {
          segments[i].updateTrig(t);
          v[0] = segments[i].computeDx();
          v[1] = segments[i].computeDy();
        }
        return;
      }
    }
  }
  
  @Override
  public double[] getKnots()
  {
    // Returns the constructor's array itself; changes made through it do not move the segments,
    // which copied their start and end times.
    return knots;
  }
  
  /**
   * One piece from (x0, y0) at start to (x1, y1) at end, either linear or a quarter ellipse whose
   * angle is remapped so that equal steps in t cover equal arc length.
   */
  private static class SplineSegment
  {
    double start;
    double end;
    double[] lookupTable;
    double baseX;
    double baseY;
    double dxScale;
    double dyScale;
    double cosTheta;
    double sinTheta;
    boolean linear = false;
    double invSpan;
    double scaledLength;
    double totalLength;
    boolean reversed;
    /**
     * Static, so the construction of each elliptic segment overwrites it; it is read only inside
     * buildArcTable for the segment being built.
     */
    private static double[] arcLengths = new double[91];
    double x0;
    double x1;
    double y0;
    double y1;
    
    /**
     * Type 3 forces a line. Types 1 and 2 give an arc unless either coordinate change is under
     * 0.001 in magnitude, which also falls back to a line, because a zero axis would make the
     * tangent length in computeDx zero at one end.
     */
    SplineSegment(int wi, double s, double e, double x0, double y0, double x1, double y1)
    {
      reversed = (wi == 1);
      start = s;
      end = e;
      invSpan = (1.0D / (e - s));
      if (3 == wi) {
        linear = true;
      }
      // dy holds the x change and dx the y change; the formulas below use them in that swapped
      // sense.
      double dy = x1 - x0;
      double dx = y1 - y0;
      if ((!linear) && !(Math.abs(dy) < 1.E-003D) && !(Math.abs(dx) < 1.E-003D))
      {
        lookupTable = new double[101];
        // With (0,0) to (2,1) and not reversed: dxScale 2, dyScale -1, centre (0,1), angle 0 gives
        // (0,0) and 90 degrees gives (2,1). Reversed: dxScale -2, dyScale 1, centre (2,0); because
        // updateTrig runs time backwards, t = start still maps to (0,0).
        dxScale = (dy * (reversed ? -1 : 1));
        dyScale = (dx * (reversed ? 1 : -1));
        baseX = (reversed ? x1 : x0);
        baseY = (reversed ? y0 : y1);
        buildArcTable(x0, y0, x1, y1);
        scaledLength = (totalLength * invSpan);
      }
      else
      {
        linear = true;
        this.x0 = x0;
        this.x1 = x1;
        this.y0 = y0;
        this.y1 = y1;
        totalLength = Math.hypot(dx, dy);
        scaledLength = (totalLength * invSpan);
        // For lines, baseX and baseY hold velocity, not position: a change of 2 in x over a span
        // of 0.5 stores 4.
        baseX = (dy / (end - start));
        baseY = (dx / (end - start));
      }
    }
    
    // Samples a quarter ellipse into normalized arc lengths, then builds the inverse lookup from arc length to angle fraction.
    private void buildArcTable(double x0, double y0, double x1, double y1)
    {
      double halfRange = x1 - x0;
      double halfHeight = y0 - y1;
      double totalLen = 0.0D;
      double prevX = 0.0D;
      double prevY = 0.0D;
      
      double x = 0.0D;
      double y = 0.0D;
      // 91 samples, one per degree; the summed chord lengths approximate the arc, and the sign of
      // either half-axis does not affect them.
      for (int i = 0; i < arcLengths.length; i++)
      {
        double angle = 90.0D * i / (arcLengths.length - 1);
        angle = Math.toRadians(angle);
        x = Math.sin(angle) * halfRange;
        y = Math.cos(angle) * halfHeight;
        if (i > 0)
        {
          double hypot = Math.hypot(x - prevX, y - prevY);
          totalLen += hypot;
          arcLengths[i] = totalLen;
        }
        prevX = x;
        prevY = y;
      }
      totalLength = totalLen;
      for (int i = 0; i < arcLengths.length; i++) {
        arcLengths[i] /= totalLen;
      }
      for (int i = 0; i < lookupTable.length; i++)
      {
        double key = (double) i / (lookupTable.length - 1);
        int index = Arrays.binarySearch(arcLengths, key);
        if (index >= 0) {
          lookupTable[i] = ((double) index / (arcLengths.length - 1));
        } else if (index == -1) {
          lookupTable[i] = 0.0D;
        } else {
          // The insertion point p = -index - 1 lies between samples p-1 and p, and the angle
          // fraction interpolates between them: key 0.5 falling between 0.49 at sample 44 and 0.51
          // at sample 45 gives (44 + 0.5) / 90.
          lookupTable[i] = ((-index - 2 + (key - arcLengths[(-index - 2)]) / (arcLengths[(-index - 1)] - arcLengths[(-index - 2)])) / (arcLengths.length - 1));
        }
      }
    }
    
    /**
     * Scales the ellipse tangent at the cached angle to length scaledLength, so speed stays
     * constant along the arc; reversed negates it because the angle falls as t grows. With dxScale
     * 2 and dyScale -1 at angle 0, the tangent is (2, 0), so the x velocity equals scaledLength.
     */
    double computeDx()
    {
      double dx = dxScale * cosTheta;
      double dy = -dyScale * sinTheta;
      double scale = scaledLength / Math.hypot(dx, dy);
      return scale * (reversed ? -dx : dx);
    }
    
    double computeDy()
    {
      double dx = dxScale * cosTheta;
      double dy = -dyScale * sinTheta;
      double scale = scaledLength / Math.hypot(dx, dy);
      return scale * (reversed ? -dy : dy);
    }
    
    public double linearX(double t)
    {
      return baseX;
    }
    
    public double linearY(double t)
    {
      return baseY;
    }
    
    public double interpolateX(double t)
    {
      double u = (t - start) * invSpan;
      return x0 + u * (x1 - x0);
    }
    
    public double interpolateY(double t)
    {
      double u = (t - start) * invSpan;
      return y0 + u * (y1 - y0);
    }
    
    double positionX()
    {
      return baseX + dxScale * sinTheta;
    }
    
    double positionY()
    {
      return baseY + dyScale * cosTheta;
    }
    
    /**
     * Clamps s to [0,1] and interpolates between neighbouring entries: s = 0.255 scales to 25.5
     * and returns the midpoint of lookupTable[25] and lookupTable[26]. The early return at 1 keeps
     * i + 1 inside the table.
     */
    double lookupArc(double s)
    {
      if (s <= 0.0D) {
        return 0.0D;
      }
      if (s >= 1.0D) {
        return 1.0D;
      }
      s *= (lookupTable.length - 1);
      int i = (int)s;
      double l = lookupTable[i];
      return l + (s - i) * (lookupTable[(i + 1)] - l);
    }
    
    /**
     * Turns time into the elapsed fraction of the segment, counted from the end when reversed,
     * maps it through the arc table and scales the result to 0 to 90 degrees. It overwrites the
     * cached angle, so positionX, positionY, computeDx and computeDy read whatever the last call
     * set.
     */
    void updateTrig(double time)
    {
      time = reversed ? end - time : time - start;
      double angle = lookupArc(time * invSpan) * 3.141592653589793D / 2.0D;
      sinTheta = Math.sin(angle);
      cosTheta = Math.cos(angle);
    }
  }
}
