/*
 * Defines the fixed animation sequences as two parallel arrays of lists, built once in a static
 * initializer when the class loads. For each sequence k, frames[k].get(i) is the frame to show and
 * times[k].get(i) is how long to show it in milliseconds.
 */
package com.solvevik.fluffycat;

import java.util.ArrayList;

public class Consts
{
	/** 
	 * Animation sequences: frame numbers and their display times in milliseconds
	 */
	public static ArrayList<Integer> frames[];
	public static ArrayList<Integer> times[];
	
	static
	{
		prepareFramesInfo();
	}
	
	private static void prepareFramesInfo()
	{
		times = new  ArrayList[3];
		times[0] = new ArrayList<Integer>();
		times[1] = new ArrayList<Integer>();
		times[2] = new ArrayList<Integer>();
		frames =  new ArrayList[3];
		frames[0] = new ArrayList<Integer>();
		frames[1] = new ArrayList<Integer>();
		frames[2] = new ArrayList<Integer>();
		// Sequence 0 has twelve steps lasting 7000 ms in total: 1000+4×250+200, then 2000+200+200
		// twice.
		frames[0].add(1);times[0].add(1000);
		
		frames[0].add(8);times[0].add(250);
		frames[0].add(9);times[0].add(250);
		frames[0].add(10);times[0].add(250);
		frames[0].add(11);times[0].add(250);
		frames[0].add(5);times[0].add(200);
		
		frames[0].add(1);times[0].add(2000);
		frames[0].add(5);times[0].add(200);
		frames[0].add(2);times[0].add(200);
		
		frames[0].add(1);times[0].add(2000);
		frames[0].add(5);times[0].add(200);
		frames[0].add(3);times[0].add(200);
		
		// Sequence 1 runs three 200 ms steps (600 ms); sequence 2 is a single 250 ms frame.
		frames[1].add(6);times[1].add(200);
		frames[1].add(7);times[1].add(200);
		frames[1].add(6);times[1].add(200);
		frames[2].add(4);times[2].add(250);
	}
}
