package com.ralrelix.sdk.geofence;

import com.qsl.faar.protocol.Location;

import java.util.Deque;

/**
 * Plane geometry of polygonal geofences: offsets in meters between two points (x east, y north) and the smallest
 * circle enclosing a set of points (Welzl's algorithm).
 */
public class PolygonGeometry {

    /** The WGS84 equatorial radius in meters. */
    static final double EARTH_RADIUS = 6378137.0d;

    /** A point of the plane, in meters. */
    public static class Point2D {
        public final double x;
        public final double y;

        public Point2D(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    /** A circle of the plane: its center and radius in meters. */
    public static class CircleFit {
        public final double x;
        public final double y;
        public final double radius;

        public CircleFit(double x, double y, double radius) {
            this.x = x;
            this.y = y;
            this.radius = radius;
        }

        boolean contains(Point2D p) {
            // The relative and absolute 1e-9 tolerance lets points on the circle, up to rounding,
            // count as inside.
            return Math.hypot(p.x - x, p.y - y) <= radius * (1 + 1e-9) + 1e-9;
        }
    }

    /** @return the offset of {@code to} from {@code from}, taken at their middle latitude */
    public Point2D toPlaneOffset(Location from, Location to) {
        double fromLat = Math.toRadians(from.getLatitude());
        double toLat = Math.toRadians(to.getLatitude());
        double deltaLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        // One degree of latitude is 6378137 * pi / 180, about 111319.5 m.
        double y = (toLat - fromLat) * EARTH_RADIUS;
        // Longitude is scaled by the cosine of the middle latitude. For example, 0.001 degrees of
        // longitude at 60 degrees latitude gives about 111.3 * 0.5, or 55.7 m.
        double x = deltaLng * EARTH_RADIUS * Math.cos((fromLat + toLat) / 2);
        return new Point2D(x, y);
    }

    /**
     * @param points the points still to enclose (handed back as they came)
     * @param boundary the points that lie on the circle
     * @return the smallest circle enclosing the points with the boundary points on it; null for no points
     */
    public CircleFit enclosingCircle(Deque<Point2D> points, Deque<Point2D> boundary) {
        // Three boundary points fix a circle, so the points left need not be looked at.
        if (points.isEmpty() || boundary.size() == 3) {
            return circleThrough(boundary);
        }
        Point2D p = points.removeFirst();
        CircleFit circle = enclosingCircle(points, boundary);
        // A point outside the circle of the others must lie on the smallest enclosing circle.
        if (circle == null || !circle.contains(p)) {
            boundary.addFirst(p);
            circle = enclosingCircle(points, boundary);
            boundary.removeFirst();
        }
        // Puts p back, so both deques end as they came.
        points.addFirst(p);
        return circle;
    }

    private static CircleFit circleThrough(Deque<Point2D> boundary) {
        Point2D[] b = boundary.toArray(new Point2D[0]);
        switch (b.length) {
            case 0:
                // No points at all gives no circle, which the caller treats as not containing a
                // point.
                return null;
            case 1:
                // One point gives a circle of radius 0.
                return new CircleFit(b[0].x, b[0].y, 0);
            case 2:
                return diameter(b[0], b[1]);
            default:
                // d is zero exactly when the three points lie on one line.
                double d = 2 * (b[0].x * (b[1].y - b[2].y) + b[1].x * (b[2].y - b[0].y) + b[2].x * (b[0].y - b[1].y));
                if (d == 0) {
                    // collinear: the two points farthest apart span the circle
                    CircleFit best = diameter(b[0], b[1]);
                    for (CircleFit c : new CircleFit[]{diameter(b[0], b[2]), diameter(b[1], b[2])}) {
                        if (c.radius > best.radius) {
                            best = c;
                        }
                    }
                    return best;
                }
                double s0 = b[0].x * b[0].x + b[0].y * b[0].y;
                double s1 = b[1].x * b[1].x + b[1].y * b[1].y;
                double s2 = b[2].x * b[2].x + b[2].y * b[2].y;
                double x = (s0 * (b[1].y - b[2].y) + s1 * (b[2].y - b[0].y) + s2 * (b[0].y - b[1].y)) / d;
                double y = (s0 * (b[2].x - b[1].x) + s1 * (b[0].x - b[2].x) + s2 * (b[1].x - b[0].x)) / d;
                // The circumcenter. For example, (0,0), (2,0) and (0,2) give d 8, center (1,1) and
                // radius about 1.414.
                return new CircleFit(x, y, Math.hypot(b[0].x - x, b[0].y - y));
        }
    }

    private static CircleFit diameter(Point2D a, Point2D b) {
        return new CircleFit((a.x + b.x) / 2, (a.y + b.y) / 2, Math.hypot(a.x - b.x, a.y - b.y) / 2);
    }
}
