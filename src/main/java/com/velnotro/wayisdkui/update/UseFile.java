/*
 * Static helpers for files and folders on external storage, where creating anything requires the
 * storage to be mounted. DeleteFolder and deleteAllFile call each other to empty a folder before
 * removing it.
 */
package com.velnotro.wayisdkui.update;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class UseFile {

	/*
	 * 檢查SD卡是否可以被寫入
	 */
	public static boolean CanReadWriteSD() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 創建檔案
	 */
	public static boolean CreateFile(String filePath) {
		// Any existing file is deleted first, so true means a new empty file was just created.
		if (CanReadWriteSD()) {
			UseFile.DeleteFile(filePath);
			try {
				File createFile = new File(filePath);
				if (!createFile.exists()) {
					if (!createFile.getParentFile().exists()) {
						createFile.getParentFile().mkdirs();
					}
					return createFile.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/*
	 * 創建資料夾
	 */
	public static String CreateFolder(String folderPath) {
		if (CanReadWriteSD()) {
			File dir = new File(folderPath);
			// The path is returned even if mkdirs fails; only unmounted storage gives an empty
			// string.
			if (dir.exists()) {
				return folderPath;
			} else {
				dir.mkdirs();
				return folderPath;
			}
		} else {
			return "";
		}
	}

	/*
	 * 刪除檔案
	 */
	public static boolean DeleteFile(String filePath) {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				return file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * 刪除資料夾
	 */
	public static void DeleteFolder(String folderPath) {
		try {
			// Contents go first, because File.delete fails on a non-empty directory.
			deleteAllFile(folderPath);
			File myFilePath = new File(folderPath);
			myFilePath.delete();
		} catch (Exception e) {
			System.out.println("刪除文件夾操作出錯");
			e.printStackTrace();
		}
	}

	/*
	 * 刪除資料夾內所有檔案
	 */
	private static void deleteAllFile(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			return;
		}
		if (!dir.isDirectory()) {
			return;
		}
		String[] tempList = dir.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Avoids a doubled separator: /a/ plus b gives /a/b.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// Each subfolder is emptied here and again inside DeleteFolder before it is
				// removed.
				deleteAllFile(path + "/" + tempList[i]);// 先刪除文件夾裡面的檔案
				DeleteFolder(path + "/" + tempList[i]);// 再刪除空資料夾
			}
		}
	}
}
