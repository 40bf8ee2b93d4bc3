/*
 * Downloads an update descriptor XML and picks out the item describing the native library
 * libFireJudge.so, storing it in soFileDesc. parse reads the top-level descriptor: it prefers a
 * "files" element carrying the given suffix, and otherwise may hand off to a per-channel
 * descriptor through parseChannel, which also decides Device.isTestMode. getResVersion supplies
 * the locally stored resource version that parseChannel compares against the descriptor's test
 * threshold.
 */
package com.ralratia.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class UpdateDesc {
	FileDesc soFileDesc;
	public String getResVersion() throws IOException{
		String verString="";
		String pathstr = Device.getWriteablePath()+"/data.rvd";
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(pathstr));
            bis.mark(1); 
            bis.reset();
            // each version part is the first byte of a 4-byte field
            verString+=bis.read()+".";
            bis.read();
            bis.read();
            bis.read();
            
            verString+=bis.read()+".";
            bis.read();
            bis.read();
            bis.read();
            
            verString+=bis.read()+".";
            bis.read();
            bis.read();
            bis.read();
            
            verString+=bis.read();
        } 
        catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (bis != null) {
        		bis.close();
        	}
        }
        return verString;
	}
	public void parse(String xmlUrl,String xmlPrex) throws Exception
	{
		// Reset first, so that when no matching item is found soFileDesc is a fresh FileDesc
		// rather than a result left over from an earlier parse.
		soFileDesc = new FileDesc();      
		URL url = new URL(xmlUrl);
		HttpURLConnection http = (HttpURLConnection)url.openConnection();      
		InputStream inputStream = http.getInputStream();      
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();                     
		builderFactory.setExpandEntityReferences(false);
		DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();                     
		Document document;
		try {
			// The stream and connection are closed in finally, so a parse failure does not leave
			// the HTTP connection open; the exception still propagates to the caller.
			document = documentBuilder.parse(inputStream);	// root 
		} finally {
			inputStream.close();
			http.disconnect();
		}
		
		boolean bCheckXmlPrex = false;
		NodeList childrens; 
		Element root = document.getDocumentElement();          
		// When the suffixed block exists, it is used directly and the channel lookup is skipped.
		childrens = root.getElementsByTagName("files"+xmlPrex);
		if (childrens.getLength() > 0) {
			bCheckXmlPrex = false;
		} else {
			bCheckXmlPrex = true;
		}

		if (bCheckXmlPrex) {
			childrens = root.getElementsByTagName("channels");
			if (childrens.getLength() > 0) {
				// The package name selects the channel: the first channel whose Name attribute
				// equals it has its xml URL parsed instead, and this method returns.
				String strChannel = Device.getPackName();

				Element chsElement = (Element) childrens.item(0);
				NodeList chnodeList = chsElement.getElementsByTagName("channel");
				for (int i=0; i<chnodeList.getLength(); i++) {
					Element element = (Element)chnodeList.item(i);
			
					String chName="";
					String xmlURL="";
					if (element.hasAttribute("Name")) {
						chName = element.getAttribute("Name");
					}
					
					if (element.hasAttribute("xml")) {
						xmlURL = element.getAttribute("xml");
					}

					if (chName.equals(strChannel)) {
						parseChannel(xmlURL,xmlPrex);
						return;
					}
				}
			} else {
				childrens = root.getElementsByTagName("files");
			}

			
		}


		// Reached when a suffixed block exists or when no channel matched; in the latter case the
		// unsuffixed "files" block is read.
		childrens = root.getElementsByTagName(bCheckXmlPrex ? "files" : "files" + xmlPrex);
		if (childrens.getLength() > 0) {
			Element fsElement = (Element) childrens.item(0);
			NodeList nodeList = fsElement.getElementsByTagName("item");    
			for (int i=0; i<nodeList.getLength(); i++) {        
				FileDesc fileDesc = new FileDesc(); 
				Element element = (Element)nodeList.item(i);     

				if (element.hasAttribute("fn")) {
					fileDesc.fileName = element.getAttribute("fn");
				}
				if (element.hasAttribute("url")) {
					fileDesc.url = element.getAttribute("url");
				}
					
				if (element.hasAttribute("ver")) {
					fileDesc.version = VersionManager.strToVer(element.getAttribute("ver"));
				}

				if (element.hasAttribute("md5")) {
					fileDesc.md5 = element.getAttribute("md5");
				}
					
				if (element.hasAttribute("len")) {
					fileDesc.len = Long.parseLong(element.getAttribute("len"));
				}

				// Items before the library entry are parsed and discarded; the loop stops at the
				// first item whose fn is the library name.
				if (fileDesc.fileName.equals("libFireJudge.so")) {
					soFileDesc = fileDesc;
					break;
				}
			} 
		}
	}

	/**
	 * Works like parse, but against a channel's own descriptor, and it also sets
	 * Device.isTestMode, which decides whether items come from the "test" element.
	 */
	public void parseChannel(String xmlUrl,String xmlPrex) throws Exception
	{
		soFileDesc = new FileDesc();      
		URL url = new URL(xmlUrl);
		HttpURLConnection http = (HttpURLConnection)url.openConnection();      
		InputStream inputStream = http.getInputStream();      
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();                     
		builderFactory.setExpandEntityReferences(false);
		DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();                     
		Document document;
		try {
			document = documentBuilder.parse(inputStream);	// root 
		} finally {
			inputStream.close();
			http.disconnect();
		}
		
		boolean bCheckTest = false;
		boolean bCheckXmlPrex = false;
		NodeList childrens; 
		Element root = document.getDocumentElement();          
		childrens = root.getElementsByTagName("files"+xmlPrex);
		if (childrens.getLength() > 0) {
			bCheckXmlPrex = false;
		} else {
			bCheckXmlPrex = true;
		}
		
		if (bCheckXmlPrex) {
			childrens = root.getElementsByTagName("test");
			String strCurrentVer="";

			if (childrens.getLength() > 0) {
				String strMinVer="";
				String strMinSo="";
				String strOpen = "";
				Element fsElement = (Element) childrens.item(0);
				if (fsElement.hasAttribute("resMin")) {
					strMinVer = fsElement.getAttribute("resMin");
				}
				
				if (fsElement.hasAttribute("soMin")) {
					strMinSo = fsElement.getAttribute("soMin");
				}

				if (fsElement.hasAttribute("isopen")) {
					strOpen = fsElement.getAttribute("isopen");
				}
				
				// The current version is the higher of VersionManager.verLocal and the stored
				// data.rvd version, or verLocal alone when nothing is stored.
				String localversion=getResVersion();
				if (localversion.isEmpty()) {strCurrentVer = VersionManager.verLocal.toStr();}
				else {
		            VersionDef verTmp = VersionManager.strToVer(localversion);   
					if (VersionManager.verLocal.is_high_to(verTmp)) { //localVer>verTmp
						strCurrentVer = VersionManager.verLocal.toStr();
					} else{
						strCurrentVer = localversion;
					}
				}
				
				VersionDef verMin = VersionManager.strToVer(strMinVer);
				
                VersionDef verTmp = VersionManager.strToVer(strCurrentVer);   
				if (strOpen.equals("1") && (verTmp.is_high_to(verMin) || verTmp.is_equal_to(verMin)) ) {
					bCheckTest = true;
				}
			}
		}
		// Written on every call, so a descriptor that has a suffixed block always clears test
		// mode.
		Device.isTestMode = bCheckTest;

		// In test mode the items are read from the "test" element itself instead of from a files
		// block.
		if (Device.isTestMode) {
			childrens = root.getElementsByTagName("test");
		} else {
			childrens = root.getElementsByTagName(bCheckXmlPrex ? "files" : "files" + xmlPrex);
		}	
		
		if (childrens.getLength() > 0) {
			Element fsElement = (Element) childrens.item(0);
			NodeList nodeList = fsElement.getElementsByTagName("item");    
			for (int i=0; i<nodeList.getLength(); i++) {        
				FileDesc fileDesc = new FileDesc(); 
				Element element = (Element)nodeList.item(i);     
				
				if (element.hasAttribute("fn")) {
					fileDesc.fileName = element.getAttribute("fn");
				}
				if (element.hasAttribute("url")) {
					fileDesc.url = element.getAttribute("url");
				}

				if (element.hasAttribute("ver")) {
					fileDesc.version = VersionManager.strToVer(element.getAttribute("ver"));
				}
				
				if (element.hasAttribute("md5")) {
					fileDesc.md5 = element.getAttribute("md5");
				}
				
				if (element.hasAttribute("len")) {
					fileDesc.len = Long.parseLong(element.getAttribute("len"));
				}
				if (fileDesc.fileName.equals("libFireJudge.so")) {
					soFileDesc = fileDesc;
					break;
				}
			} 
		}
	}
}
