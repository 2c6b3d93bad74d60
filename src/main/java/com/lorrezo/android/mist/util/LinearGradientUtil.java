/*
 * Geometry for linear gradients. getEndPoint projects a rectangle corner onto the gradient
 * direction to find the end point relative to the center, with y pointing up; getStartPoint
 * mirrors that point, and convertCoord moves a point into top-left based coordinates with y
 * pointing down. getColorStopPercents turns stop positions into 0-1 offsets, and
 * setEndPointByOrientation overwrites start and end points for the fixed GradientDrawable
 * orientations.
 */
package com.lorrezo.android.mist.util;

import android.graphics.drawable.GradientDrawable;

import com.lorrezo.android.mist.flex.node.FlexDimension;

public class LinearGradientUtil {

    private static double dot(Point u, Point v) {
        return u.x*v.x + u.y*v.y;
    }

    private static Point scale(Point u, double s) {
        return new Point(u.x*s, u.y*s);
    }

    private static double magnitude(Point u) {
        return Math.sqrt(dot(u, u));
    }

    /**
     * Euclidean distance between the two points.
     */
    public static double len(Point p1, Point p2) {
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;
        return Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
    }

    /**
     * Calculate end point of linear gradient
     *
     * @param w       the width of the rectangle
     * @param h       the height of the rectangle
     * @param degrees the angle in degrees at which the gradient going,
     *                measured counterclockwise from the positive x axis
     * @return the end point
     */
    public static Point getEndPoint(double w, double h, double degrees) {

        // Should be the vector from the center of the rectangle to one
        // of its corners. Any corner, i.e.:
        Point point;

        // The corner is picked by the quadrant the angle falls in; angles below 0 use the
        // first-quadrant corner, and angles of 270 or more use the fourth.
        if (degrees < 90) {
            point = new Point(w / 2, h / 2);
        } else if (degrees >= 90 && degrees < 180) {
            point = new Point(-w / 2, h / 2);
        } else if (degrees >= 180 && degrees < 270) {
            point = new Point(-w / 2, -h / 2);
        } else {
            point = new Point(w / 2, -h / 2);
        }

        double rad = Math.toRadians(degrees);
        // dot product formula is: point . direction = |point| * |direction| * cos(x)
        Point direction = new Point(Math.cos(rad), Math.sin(rad));
        // magnitude(direction) is 1, so cos is point·direction / |point| and the result is the
        // projection of the corner onto the direction. Example: w=200, h=100 at 0° uses corner
        // (100, 50) and direction (1, 0), giving (100, 0); at 90° the corner is (-100, 50) and the
        // result is about (0, 50).
        double cos = dot(point, direction) / magnitude(point) * magnitude(direction);
        return scale(direction, magnitude(point) * cos);
    }

    /**
     * Shifts by half the size and flips y: the end point (100, 0) in a 200x100 box becomes (200,
     * 50).
     */
    public static Point convertCoord(double w, double h, Point point) {
        return new Point(point.x + w / 2, -point.y + h / 2);
    }

    /**
     * Mirroring through the origin gives the opposite point only for center-based points, so this
     * must be applied before convertCoord.
     */
    public static Point getStartPoint(double w, double h, Point endPoint) {
        return new Point(-endPoint.x, -endPoint.y);
    }

    /**
     * 获取渐变色各分割点的偏移比例（0-1）
     * 没有设置偏移的首尾点分别取0和1，中间没有设置偏移的点按相邻点线性插值
     * 所有分割点都没有设置偏移时返回 null
     */
    public static float[] getColorStopPercents(FlexDimension[] mColorStops, double mLinearLen) {

        float[] mPercentStops = null; // 正数为0-1的offset值

        // Pixel stops are divided by mLinearLen, the gradient line length, and percent stops by
        // 100. Null stops and other types stay at -1, which marks them as unset.
        for (int i = 0; i < mColorStops.length; i++) {
            if (mColorStops[i] == null) {
                continue;
            }

            // type 1: 像素值, type 2: 百分比
            if (mColorStops[i].type == 1 ||
                mColorStops[i].type == 2) {
                if (mPercentStops == null) {
                    mPercentStops = new float[mColorStops.length];
                    for (int j = 0; j < mPercentStops.length; j++) {
                        mPercentStops[j] = -1;
                    }
                }
                if (mColorStops[i].type == 1) {
                    mPercentStops[i] = (float) (mColorStops[i].getValuePx(FlexParseUtil.getDensity()) / mLinearLen);
                } else if (mColorStops[i].type == 2) {
                    mPercentStops[i] = mColorStops[i].value / 100.0f;
                }
            }
        }

        // An unset first stop becomes 0 and an unset last stop becomes 1; each run of unset stops
        // between set ones is interpolated from j, the last set index. Example: [null, 50%, null,
        // null] starts as [-1, 0.5, -1, -1]; index 0 becomes 0, index 3 becomes 1, and
        // fillGapStops sets index 2 to 0.75.
        if (mPercentStops != null) {
            int j = 0;
            for (int i = 0; i < mPercentStops.length; i++) {
                if(i == 0 && Float.compare(mPercentStops[i], -1) == 0) {
                    mPercentStops[i] = 0;
                    continue;
                }
                if (Float.compare(mPercentStops[i], -1) == 0 && i != mPercentStops.length - 1) {
                    continue;
                }
                if (i == mPercentStops.length - 1 && Float.compare(mPercentStops[i], -1) == 0) {
                    mPercentStops[i] = 1;
                }
                if (i - j > 1) {
                    fillGapStops(mPercentStops, j, i);
                }
                j = i;
            }
        }

        return mPercentStops;
    }

    /**
     * Fills evenly spaced values between stops[low] and stops[high], both ends left as they are.
     * Example: low 1 = 0.5 and high 3 = 1.0 give a step of 0.25, so stops[2] = 0.75.
     */
    private static void fillGapStops(float[] stops, int low, int high) {
        float diff = stops[high] - stops[low];
        float step = diff / (high - low);

        int i = low + 1;

        while (i < high) {
            stops[i] = stops[i - 1] + step;
            i++;
        }
    }

    /**
     * 根据渐变方向重新设置起点和终点坐标
     * 坐标的原点在左上角，向右为正x轴，向下为正y轴
     */
    public static void setEndPointByOrientation(Point startPoint, Point endPoint,
                                                GradientDrawable.Orientation orientation, int width, int height) {
        // Integer division halves the size, so width 101 gives a middle x of 50. Orientations not
        // listed leave both points unchanged.
        switch (orientation) {
            case LEFT_RIGHT:
                startPoint.x = 0;
                startPoint.y = height / 2;
                endPoint.x = width;
                endPoint.y = height / 2;
                break;
            case RIGHT_LEFT:
                startPoint.x = width;
                startPoint.y = height / 2;
                endPoint.x = 0;
                endPoint.y = height / 2;
                break;
            case TOP_BOTTOM:
                startPoint.x = width / 2;
                startPoint.y = 0;
                endPoint.x = width / 2;
                endPoint.y = height;
                break;
            case BOTTOM_TOP:
                startPoint.x = width / 2;
                startPoint.y = height;
                endPoint.x = width / 2;
                endPoint.y = 0;
                break;
            case TL_BR:
                startPoint.x = 0;
                startPoint.y = 0;
                endPoint.x = width;
                endPoint.y = height;
                break;
            case BR_TL:
                startPoint.x = width;
                startPoint.y = height;
                endPoint.x = 0;
                endPoint.y = 0;
                break;
            case BL_TR:
                startPoint.x = 0;
                startPoint.y = height;
                endPoint.x = width;
                endPoint.y = 0;
                break;
            case TR_BL:
                startPoint.x = width;
                startPoint.y = 0;
                endPoint.x = 0;
                endPoint.y = height;
                break;
            default:
                break;
        }
    }

    /**
     * Mutable point with package-private fields and constructor, so only code in this package can
     * create one or read its coordinates.
     */
    public static class Point {
        double x;

        double y;

        Point(double xx, double yy) {
            x = xx;
            y = yy;
        }
    }
}
