/*
 * Simulates ripples on a 41x41 height grid spanning -1 to 1 and feeds the result to a libGDX mesh.
 * Two height buffers alternate each update as current and previous, and a third accumulates
 * forcing from triggerFlow that decays over time. Touches can be queued from another thread
 * through a list guarded by its own lock and are applied at the start of update. When every height
 * falls under a small threshold, the surface is marked stopped and getMesh hands back a flat
 * four-vertex quad instead. setRadius and setWeight should be called before touches, since a
 * radius of 0 makes triggerTouch do nothing.
 */
package com.drarevan.lwp.purewater;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

public class Water {

	public enum QUALITY {
		DEFAULT
	}

	/**
	 * Vertices per side; meshSize is the number of cells per side.
	 */
	private int bufferSize;
	private int meshSize;

	private QUALITY quality;

	// length between 2 vertices
	private float delta;

	/**
	 * Depth pushed into the grid at the centre of a touch; radius is measured in grid cells.
	 */
	private float weight;
	private int radius;

	// save the height of each node on the surface
	private float[] heightA;
	/**
	 * heightA holds the current step and heightB the previous one; update writes the new step into
	 * heightB and then swaps the two.
	 */
	private float[] heightB;
	/**
	 * Forcing added to every interior cell on each step.
	 */
	private float[] heightC;

	// save the normal vectors
	private float[] normals;

	private Mesh surface;
	private Mesh surfaceSimple; // A simple Mesh is used when the surface
								// reaches rest

	private float[] vertices;

	public Boolean gyroscope = true;
	/**
	 * Holds a reference only, used to swap the two height buffers.
	 */
	private float[] tmp;

	// when no waves, then rest
	private Boolean stopped = false;
	
	/**
	 * Shared between the thread calling onTouch and the thread calling update, so every access
	 * locks on the list itself.
	 */
	private List<Vector3> touchPointList;

	public Water(QUALITY quality) {
		this.quality = quality;

		switch (this.quality) {
		case DEFAULT:
		default:
			meshSize = 40;
		}

		bufferSize = meshSize + 1; // mesh vertices num each dimension
		// The grid spans 2 units, so 40 cells give a spacing of 0.05.
		delta = 2.0f / meshSize;

		heightA = new float[bufferSize * bufferSize];
		heightB = new float[bufferSize * bufferSize];
		heightC = new float[bufferSize * bufferSize];
		normals = new float[bufferSize * bufferSize * 4];

		// 41*41 = 1681 vertices, and 40*40 quads times 6 gives 9600 indices; the largest index,
		// 1680, fits in a short.
		surface = new Mesh(false, bufferSize * bufferSize, meshSize * meshSize
				* 6, VertexAttribute.Position(), new VertexAttribute(
				Usage.Generic, 4, "a_normals"));
		surface.setIndices(this.genIndiceData());
		vertices = genVerticeData();
		surface.setVertices(vertices);

		surfaceSimple = new Mesh(true, 4, 6, VertexAttribute.Position(),
				new VertexAttribute(Usage.Generic, 4, "a_normals"));

		// Four corners of seven floats each, position plus zeroed a_normals, matching the layout
		// of the full mesh and drawn as two triangles.
		float[] verticesSimple = { -1f, -1f, 0, 0, 0, 0, 0, 1f, -1f, 0, 0, 0,
				0, 0, -1f, 1f, 0, 0, 0, 0, 0, 1f, 1f, 0, 0, 0, 0, 0 };
		short[] indicesSimple = { 0, 1, 2, 2, 1, 3 };

		surfaceSimple.setVertices(verticesSimple);
		surfaceSimple.setIndices(indicesSimple);

		touchPointList = new ArrayList<Vector3>();
	}

	public void update() {
		synchronized (touchPointList) {
			int size = touchPointList.size();
			if(size > 0) {
				stopped = false;
				for(int i=0; i<size; i++) {
					triggerTouch(touchPointList.get(i));
				}
				// Removes exactly the points just applied; the lock is held throughout, so the
				// list ends empty and each point is applied once.
				for(int i=0; i<size; i++) {
					touchPointList.remove(0);
				}
			}
		}

		if (!stopped) {
			// calculate the height of the surface
			float h;
			int idx;

			// Only interior cells are updated, so the border rows and columns stay at 0 and act as
			// a fixed edge.
			for (int y = 1, h1 = bufferSize - 1; y < h1; y++) {
				for (int x = 1; x < h1; x++) {
					idx = bufferSize * y + x;

					// Discrete wave step: half the four-neighbour sum minus the previous height
					// plus forcing, damped by 0.95. For example, neighbours of 0.1 each with a
					// previous height of 0.05 give 0.2 - 0.05 = 0.15, stored as 0.1425.
					h = heightA[idx - bufferSize] + heightA[idx + bufferSize]
							+ heightA[idx + 1] + heightA[idx - 1];
					h /= 2;
					h -= heightB[idx];
					h += heightC[idx];
					heightB[idx] = (float) (h * 0.95);
					// Forcing decays only while it is at least 0.001; smaller values are left
					// unchanged.
					if (heightC[idx] >= 0.001) {
						heightC[idx] *= 0.95;
					}
				}
			}

			// calculate the new normal vector
			for (int y = 1, h1 = bufferSize - 1; y < h1; y++) {
				for (int x = 1; x < h1; x++) {
					idx = bufferSize * y + x;

					// The four signed differences from the left, lower, right and upper
					// neighbours, packed into the a_normals attribute.
					normals[idx * 4] = heightB[idx] - heightB[idx - 1];
					normals[idx * 4 + 1] = heightB[idx] - heightB[idx
							- bufferSize];
					normals[idx * 4 + 2] = heightB[idx] - heightB[idx + 1];
					normals[idx * 4 + 3] = heightB[idx] - heightB[idx
							+ bufferSize];
				}
			}

			boolean waving;
			// Stays true only if every height is within ±0.0005.
			stopped = true;

			for (int i = 0; i < heightB.length; i++) {
				vertices[(i * 7) + 2] = heightB[i];
				vertices[(i * 7) + 3] = normals[(i * 4)];
				vertices[(i * 7) + 4] = normals[(i * 4) + 1];
				vertices[(i * 7) + 5] = normals[(i * 4) + 2];
				vertices[(i * 7) + 6] = normals[(i * 4) + 3];

				waving = Math.abs(heightB[i]) > 0.0005 ? true : false;
				stopped = stopped && !waving;
			}

			surface.setVertices(vertices);
			// The new heights become current (heightA) and the old current becomes previous
			// (heightB) for the next call.
			tmp = heightB;
			heightB = heightA;
			heightA = tmp;

		}

	}

	/**
	 * Maps -1..1 to the grid using bufferSize/2 = 20, so x = 0 gives column 20 and x = 1 gives 40.
	 * The square from centre-radius to centre+radius-1 gets a cosine falloff: the full weight at
	 * the centre and 0 at distance radius. Corners beyond radius get a negative cosine and are
	 * raised slightly. Border cells and cells outside the grid are skipped.
	 */
	private void triggerTouch(Vector3 coord) {
			int x = (int) ((bufferSize / 2) * (coord.x + 1));
			int y = (int) ((bufferSize / 2) * (coord.y + 1));
			int idx;
			float w2, h;
	
			for (int yy = y - radius, h1 = y + radius; yy < h1; yy++) {
				for (int xx = x - radius, w1 = x + radius; xx < w1; xx++) {
					w2 = (float) Math.sqrt((y - yy) * (y - yy) + (x - xx)
							* (x - xx));
					h = (float) (weight * Math.cos(w2 / radius * Math.PI / 2));
					if (yy > 0 && yy < (bufferSize - 1) 
							&& xx > 0 && xx < (bufferSize - 1)) {
						idx = bufferSize * yy + xx;
						heightA[idx] -= h;
					}
				}
			}
	}

	// direction: 0: left, 1: right, 2: top, 3: bottom  
	public void triggerFlow(int direction, float value) { 
		stopped = false;
		int width, height;
		if( direction < 2 ) {
			// left or right
			width = bufferSize / 2; 
			height = bufferSize; 
			if( direction == 0 ) {
				for(int column=1; column<width; column++) {
					float h = value / column; 
					for(int row=0; row<height; row++) {
						int index = row * bufferSize + column;
						heightC[index] += h;
					}
				} 
			} else {
				for(int column=1; column<width; column++) {
					float h = value / column; 
					for(int row=0; row<height; row++) {
						// Mirrors the left case, so column 1 maps to index 39.
						int index = row * bufferSize + bufferSize - column - 1;
						heightC[index] += h;
					}
				}
			}
		} else {
			// top or bottom 
			width = bufferSize;
			// The top and bottom bands are thinner: 41/8 = 5, so only rows 1 to 4 are touched.
			height = bufferSize / 8;
			if( direction == 2 ) {
				for(int row=1; row<height; row++) {
					float h = value / row; 
					// Counts rows from the far end, so row 1 maps to grid row 40.
					int index = (bufferSize - row) * bufferSize;
					for(int column=0; column<width; column++) {
						heightC[index + column] += h;
					}
				} 
			} else {
				for(int row=1; row<height; row++) {
					float h = value / row; 
					int index = row * bufferSize;
					for(int column=0; column<width; column++) {
						heightC[index + column] += h;
					}
				}
			}
		}
	} 

	/**
	 * Stores the reference; it is applied on the next update.
	 */
	public void onTouch(Vector3 coord) {
		synchronized (touchPointList) {
			touchPointList.add(coord);
		}
	}

	public float getDelta() {
		return delta;
	}

	public Mesh getMesh() {
		// Returns the flat quad while at rest, so the full grid is only drawn while ripples exist.
		return stopped ? surfaceSimple : surface;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public QUALITY getQuality() {
		return quality;
	}

	/**
	 * Row-major order, with x taken from the column and y from the row, both scaled to -1..1; the
	 * 7 floats per vertex match the 3 position plus 4 a_normals components.
	 */
	private float[] genVerticeData() {
		int length = bufferSize * bufferSize;
		float[] vertices = new float[length * 7];
		
		int idx = 0;
		for(int row=0; row<bufferSize; row++) {
			float v1 = (float)row/meshSize;
			for(int column=0; column<bufferSize; column++) {
				float v2 = (float)column/meshSize; 
				vertices[idx++] = 2.0f * v2 - 1.0f;
				vertices[idx++] = 2.0f * v1 - 1.0f;
				vertices[idx++] = 0; // z
				vertices[idx++] = 0; // normal vector x
				vertices[idx++] = 0; // vector y 
				vertices[idx++] = 0; // vector z
				vertices[idx++] = 0; // vector w
			}
		}
		
		return vertices;
	}
	
	private short[] genIndiceData() {
		short[] indices = new short[meshSize * meshSize * 6]; 
		int index = 0;
		for(int i=0; i<meshSize; i++) {
			for(int j=0; j<meshSize; j++) {
				if(j < meshSize && i < meshSize) {
					// Top-left vertex of cell (i, j); the cell becomes triangles (v, v+1, v+41)
					// and (v+41, v+1, v+42).
					short indiceValue = (short) ((meshSize + 1) * i + j);
					indices[index++] = indiceValue; 
					indices[index++] = (short) (indiceValue + 1);
					indices[index++] = (short) (meshSize + indiceValue + 1);
					indices[index++] = (short) (meshSize + indiceValue + 1);
					indices[index++] = (short) (indiceValue + 1);
					indices[index++] = (short) (indiceValue + meshSize + 2);
				}
			}
		}
		
		return indices;
	}
}
