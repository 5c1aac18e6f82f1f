package io.zip;

import photo.selector.view.PhotoItemHost;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 
 * zip相关工具类
 * 
 * 
 */
public class ZipUtils implements PhotoItemHost {
	
	/**
	 * zip解压函数
	 * 
	 * @param zipFilePath
	 *            :待解压的zip文件路径
	 * @param toFileDirPath
	 *            :zip文件解压后存放文件夹路径
	 * @return false when the zip could not be read to its end
	 */
	public static boolean unzip(String zipFilePath, String toFileDirPath) {
		
		// The trailing slash makes entry names append as children. For example, "out" and "a.txt"
		// become "out/a.txt".
		if (!toFileDirPath.endsWith("/")) {
			toFileDirPath = toFileDirPath + "/";
		}
		
		// One 4 KB buffer is reused for every entry.
		byte buffer[] = new byte[4096];
		// Both streams are closed however the extraction ends.
		try (ZipInputStream zipIs = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)))) {
			
			// 循环 读取 所有文件的信息
			ZipEntry zipEntry = null;
			while ((zipEntry = zipIs.getNextEntry()) != null) {
				// 获取完整的文件名
				String fileName = zipEntry.getName();
				// 转换为带完整文件夹的路径
				File tempFile = new File(toFileDirPath + fileName);
				// 跳过解压目录之外的条目
				if (!tempFile.getCanonicalPath().startsWith(new File(toFileDirPath).getCanonicalPath() + File.separator)) {
					// An entry named "../a.txt" resolves outside the target folder, so it is
					// skipped without writing anything.
					zipIs.closeEntry();
					continue;
				}
				// 如果代表的是一个文件夹，那么直接创建这个文件夹
				if (zipEntry.isDirectory()) {
					tempFile.mkdirs();
				} else {
					
					// 写到在本地
					File toDir = tempFile.getParentFile();
					// 如果目标文件夹不存在
					if (!toDir.exists()) {
						toDir.mkdirs();
					}
					
					// 创建要写入的目标文件对应的输出流
					try (FileOutputStream fileOs = new FileOutputStream(tempFile)) {
						int len = 0;
						// 循环
						while ((len = zipIs.read(buffer)) > 0) {
							fileOs.write(buffer, 0, len); // 写到本地
						}
					}
				}
				
				zipIs.closeEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
}
