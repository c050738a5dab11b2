/*
 * Lists the names of the plain files in a directory that pass a filter: either an image extension,
 * or no dot at all. Each lister walks the listing twice, first counting matches to size the array
 * exactly, then filling it in the same order.
 */
package com.example.onlock.util;

import java.io.File;

public class FileScanner {
	//扫描目录下所有的图片文件(排除文件夹)
	public static String[] listImageFiles(String path) {
		File file = new File(path);
		// File.list returns null when path is not a readable directory, and name.length then
		// throws NullPointerException.
		String name[] = file.list();
		int m = 0;
		for(int i = 0; i < name.length; i++){
			File file1 = new File(path+"/"+name[i]);
			if(!file1.isDirectory()){
				if(isImageName(file1.getName())){
					m++;
				}
			}
		}
		
		String imageName[] = new String[m];
		int n = 0;
		for(int i=0; i < name.length; i++){
			File file1 = new File(path+"/"+name[i]);
			if(!file1.isDirectory()){
				if(isImageName(file1.getName())){
					imageName[n] = file1.getName();
					n++;
				}
			}
		}
		return imageName;
	}
	
	private static boolean isImageName(String name){
		String strFileName = name;
		// Takes the text after the last dot and compares it without regard to case. With no dot,
		// lastIndexOf gives -1 and the whole name is compared, so a file named just jpg counts as
		// an image.
		String strExtension = strFileName.substring(
				strFileName.lastIndexOf(".") + 1, strFileName.length());
		if (strExtension.equalsIgnoreCase("jpg")
				|| strExtension.equalsIgnoreCase("png")
				|| strExtension.equalsIgnoreCase("bmp")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String[] listFilesWithoutExtension(String path) {
		File file = new File(path);
		String name[] = file.list();
		int m = 0;
		for(int i = 0; i < name.length; i++){
			File file1 = new File(path+"/"+name[i]);
			if(!file1.isDirectory()){
				if(hasNoExtension(file1.getName())){
					m++;
				}
			}
		}
		
		String imageName[] = new String[m];
		int n = 0;
		for(int i=0; i < name.length; i++){
			File file1 = new File(path+"/"+name[i]);
			if(!file1.isDirectory()){
				if(hasNoExtension(file1.getName())){
					imageName[n] = file1.getName();
					n++;
				}
			}
		}
		return imageName;
	}
	
	private static boolean hasNoExtension(String name){
		String strFileName = name;
		// Any dot excludes the name, so both a.b.c and .hidden are left out.
		if (strFileName.indexOf('.') < 0) {
			return true;
		} else {
			return false;
		}
	}
}
