/*
 * Stores values under k-dimensional double keys in an unbalanced k-d tree and answers exact-key
 * lookups and k-nearest-neighbour queries. insert and search walk the same comparison path, so
 * search finds any key that insert placed. nearest runs a depth-first search with an explicit
 * stack of branches that carry lower bounds on distance, plus a bounded max-heap of candidates.
 * The running size counter also serves as the insertion number that breaks ties in distance.
 */
package euclides.base.util.datastructures;

import euclides.base.Check;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.PriorityQueue;

/**
 * A k-d tree: a binary tree over k-dimensional keys in which the nodes of depth d split the space
 * at their key's coordinate d mod k. Keys equal in the split coordinate go right, so duplicate
 * keys are stored as separate entries.
 *
 * Queries do not change the tree, so once all inserts are done several threads may query it at
 * the same time. Traversals use loops and explicit stacks, so degenerate trees (sorted input) do
 * not overflow the call stack.
 *
 * @param <T>
 *      Value to store in the tree
 */
public class KDTree<T> {

    // ---------------------------------------------------- Attributes

    /** Dimension of the keys */
    protected final int dimension;

    /** Root node, null while empty */
    protected Node<T> root = null;

    /** Number of entries, also the insertion number of the next entry */
    protected int size = 0;

    // ---------------------------------------------------- Implementation

    /** A node holding one key-value entry */
    protected static class Node<Value> {

        /** Copy of the key */
        final double[] key;

        /** Stored value */
        final Value value;

        /** Insertion number; orders entries of equal distance */
        final int order;

        /** Coordinate this node splits at */
        final int axis;

        /** Subtrees with smaller and with greater or equal coordinate */
        Node<Value> left = null, right = null;

        /** Just straightforward... */
        Node(double[] aKey, Value aValue, int anOrder, int anAxis) {
            // The node keeps the given array as its key; insert always passes a clone, so later
            // changes to the caller's array do not move the entry.
            key = aKey;
            value = aValue;
            order = anOrder;
            axis = anAxis;
        }
    }

    /** A candidate of a nearest neighbour query */
    protected static class Candidate<Value> {

        /** Node found */
        final Node<Value> node;

        /** Squared distance to the query key */
        final double distance;

        /** Just straightforward... */
        Candidate(Node<Value> aNode, double aDistance) {
            node = aNode;
            distance = aDistance;
        }

        /** Nearer first; equal distances by insertion */
        int compareTo(Candidate<Value> other) {
            int result = Double.compare(distance, other.distance);
            return result != 0 ? result : Integer.compare(node.order, other.node.order);
        }
    }

    /** A subtree still to visit in a nearest neighbour query */
    protected static class Branch<Value> {

        /** Root of the subtree */
        final Node<Value> node;

        /** Lower bound of the squared distance of the subtree to the query key */
        final double bound;

        /** Just straightforward... */
        Branch(Node<Value> aNode, double aBound) {
            node = aNode;
            bound = aBound;
        }
    }

    /**
     * Constructor.
     * @param dim
     *      Dimension of the keys, at least 1
     */
    public KDTree(int dim) {
        dimension = Check.intRange(dim, 1, Integer.MAX_VALUE);
    }

    /**
     * Inserts a value with the given key; the key is copied. Duplicate keys are kept as separate
     * entries.
     * @param key
     *      Key of dimension 'dim'
     * @param value
     *      Value to store
     */
    public void insert(double[] key, T value) {
        Check.intValue(Check.nonNull(key).length, dimension);

        // The first entry becomes the root, with split axis 0 and order 0.
        if (root == null) {
            root = new Node<T>(key.clone(), value, size++, 0);
            return;
        }
        Node<T> node = root;
        while (true) {
            // This is the axis a new child of this node would get, so with dimension 2 the levels
            // split at 0, 1, 0, and so on.
            int axis = (node.axis + 1) % dimension;
            // Strictly smaller goes left. Equal or greater, including a NaN coordinate on either
            // side, goes right, so a later duplicate ends up below the earlier one.
            if (key[node.axis] < node.key[node.axis]) {
                if (node.left == null) {
                    node.left = new Node<T>(key.clone(), value, size++, axis);
                    return;
                }
                node = node.left;
            } else {
                if (node.right == null) {
                    node.right = new Node<T>(key.clone(), value, size++, axis);
                    return;
                }
                node = node.right;
            }
        }
    }

    /**
     * Returns the value stored with exactly the given key, the first inserted one for duplicate
     * keys, or null.
     * @param key
     *      Key of dimension 'dim'
     */
    public T search(double[] key) {
        Check.intValue(Check.nonNull(key).length, dimension);

        // Insertion follows the same path, so an equal key lies on it; the first one met is the
        // first inserted.
        Node<T> node = root;
        while (node != null) {
            // Arrays.equals compares doubles by their bits, so 0.0 and -0.0 differ while NaN
            // matches NaN.
            if (java.util.Arrays.equals(key, node.key)) {
                return node.value;
            }
            // Same rule as insert: strictly smaller goes left.
            node = key[node.axis] < node.key[node.axis] ? node.left : node.right;
        }
        return null;
    }

    /**
     * Returns the values of the n entries nearest to the key (Euclidean distance), nearest first;
     * an entry with the key itself comes first. Fewer are returned if the tree holds fewer.
     * @param key
     *      Key of dimension 'dim'
     * @param n
     *      Number of neighbours
     */
    public ArrayList<T> nearest(double[] key, int n) {
        Check.intValue(Check.nonNull(key).length, dimension);
        // An n of 0 is allowed and gives an empty list because no branch is pushed. The queue's
        // capacity is at least 1 because PriorityQueue rejects a capacity of 0.
        Check.intRange(n, 0, Integer.MAX_VALUE);

        // The n best candidates so far, the worst on top.
        PriorityQueue<Candidate<T>> best = new PriorityQueue<Candidate<T>>(Math.max(1, n),
                (a, b) -> b.compareTo(a));
        ArrayDeque<Branch<T>> stack = new ArrayDeque<Branch<T>>();
        if (root != null && n > 0) {
            // The root's subtree can lie anywhere, so its bound is 0.
            stack.push(new Branch<T>(root, 0.0));
        }
        while (!stack.isEmpty()) {
            Branch<T> branch = stack.pop();
            // A subtree that cannot hold anything nearer than the worst of n candidates is
            // skipped; one at equal distance is searched for the insertion order of ties.
            if (best.size() == n && branch.bound > best.peek().distance) {
                continue;
            }
            Node<T> node = branch.node;
            double distance = 0.0;
            // Squared Euclidean distance; the square root is never taken because it would not
            // change the order.
            for (int i = 0; i < dimension; i++) {
                double d = key[i] - node.key[i];
                distance += d * d;
            }
            Candidate<T> candidate = new Candidate<T>(node, distance);
            if (best.size() < n) {
                best.add(candidate);
            } else if (candidate.compareTo(best.peek()) < 0) {
                best.poll();
                best.add(candidate);
            }
            // A delta of exactly 0 makes the right side the near side, which matches where insert
            // puts equal coordinates.
            double delta = key[node.axis] - node.key[node.axis];
            Node<T> near = delta < 0 ? node.left : node.right;
            Node<T> far = delta < 0 ? node.right : node.left;
            // The far side is pushed first, so the near side is searched first.
            if (far != null) {
                // Every point of the far subtree lies at least |delta| away along this node's
                // axis, so its squared distance is at least delta squared; the max with the
                // parent's bound keeps the tighter of the two. Key (0, 0) and node key (3, 1) on
                // axis 0 give delta -3, so the right subtree gets a bound of at least 9.
                stack.push(new Branch<T>(far, Math.max(branch.bound, delta * delta)));
            }
            if (near != null) {
                // The near subtree lies inside the region already bounded for this node, so it
                // takes over that bound.
                stack.push(new Branch<T>(near, branch.bound));
            }
        }

        // A heap's iteration order is not sorted, so the candidates are sorted nearest first
        // before their values are taken out.
        ArrayList<Candidate<T>> sorted = new ArrayList<Candidate<T>>(best);
        sorted.sort((a, b) -> a.compareTo(b));
        ArrayList<T> result = new ArrayList<T>(sorted.size());
        for (Candidate<T> c : sorted) {
            result.add(c.node.value);
        }
        return result;
    }
}
