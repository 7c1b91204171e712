package dd.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Converts help pages from a wiki-like plain-text format into HTML.
 * 
 * Each .txt file is written out as an .html file next to it, using the
 * "main.template" file in the same directory; the page content itself is
 * formatted by the SwikiLineFormatter class. Files starting with
 * "<DO-NOT-PARSE>" are copied through without formatting.
 * 
 * An index page linking all generated pages can be written with makeIndexFile.
 */
public class HelpPageMaker {
  private ArrayList pageTitles;
  private ArrayList pageUrls;
  
  public HelpPageMaker() {
    pageTitles = new ArrayList();
    pageUrls = new ArrayList();
  }
  
  /**
   * Writes fileName minus ".txt" plus ".html", so help/intro.txt becomes help/intro.html, using
   * main.template from the same directory. Errors are printed and not rethrown.
   */
  public void makePage(String title, String fileName, int justDoThisManyPages) {
    BufferedReader tmplFile = null;
    FileReader inFile = null;
    FileWriter outFile = null;
    
    try {
    inFile = new FileReader(fileName);
    
    // trim .txt, if present
    String realFileName = fileName;
    if (fileName.endsWith(".txt"))
      realFileName = fileName.substring(0, fileName.lastIndexOf('.'));
    
    // append .html
    realFileName = realFileName + ".html";
    
    File htmlFile = new File(realFileName);

    outFile = new FileWriter(realFileName);
    
    tmplFile = new BufferedReader(new FileReader(new File(new File(realFileName).getParentFile(), "main.template")));
    
    // Title and URL are always added together, keeping the two lists parallel for makeIndexFile.
    pageTitles.add(title);
    pageUrls.add(htmlFile.getName());

    String curLine;
    char[] cBuf = new char[1024];

    // "<DO-NOT-PARSE>" plus a newline is exactly 15 characters, so a CRLF line ending will not
    // match. Math.max covers read returning -1 on an empty file.
    int i = inFile.read(cBuf, 0, 15);

    curLine = new String(cBuf, 0, Math.max(i, 0));

    // In this branch the template is ignored and the marker line itself is not copied.
    if (curLine.equals("<DO-NOT-PARSE>\n")) {
      while ((i = inFile.read(cBuf)) != -1) {
        outFile.write(cBuf, 0, i);
      }
      outFile.flush();
      return;
    }
    
    // reopen the input so the formatter sees it from the start
    inFile.close();
    // The check consumed the first 15 characters, so a fresh reader is needed.
    inFile = new FileReader(fileName);
    
    while ((curLine = tmplFile.readLine()) != null) {
      // Template markers must fill a whole line exactly; any other line is copied through.
      if (curLine.equals("<?pageTitle?>")) {
        outFile.write("<title>");
        outFile.write(title);
        outFile.write("</title>\n");
      }
      else if (curLine.equals("<?pageContent?>")) {
        SwikiLineFormatter.makePipe(inFile, outFile);
      } else {
        outFile.write(curLine);
        outFile.write('\n');
      }
    }

    outFile.flush();

    
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (tmplFile != null)
        try {
          tmplFile.close();
        } catch (IOException e) {}
      if (inFile != null)
        try {
          inFile.close();
        } catch (IOException e) {}
      if (outFile != null)
        try {
          outFile.close();
        } catch (IOException e) {}
    }
    
  } // makePage()
  
  public void makeIndexFile(String templateFile) {
    File tmplFile = null, outFile = null;
    BufferedReader tmpl = null;
    FileWriter out = null;
    
    try {
    tmplFile = new File(templateFile);

    // The template name must contain a dot, and its extension is swapped for .html, so
    // index.template becomes index.html. Without a dot, substring throws an exception that is not
    // caught here.
    outFile = new File(tmplFile.getParentFile(), tmplFile.getName().substring(0, tmplFile.getName().lastIndexOf('.')) + ".html");
    
    tmpl = new BufferedReader(new FileReader(tmplFile));

    out = new FileWriter(outFile);

    String curLine;
    Iterator titles, urls;
    
    while ((curLine = tmpl.readLine()) != null) {
      if (curLine.equals("<?pageContent?>")) {
        out.write("<ul>\n");
        titles = pageTitles.iterator();
        urls = pageUrls.iterator();
        // Relies on pageTitles and pageUrls having equal length, which makePage maintains.
        while (titles.hasNext()) {
          out.write("<li><a href=\"");
          out.write(urls.next().toString());
          out.write("\">");
          out.write(titles.next().toString());
          out.write("</a></li>\n");
        }
        out.write("</ul>\n");
      } else {
        out.write(curLine);
        out.write('\n'); 
      }
    }
    
    out.flush();

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (tmpl != null)
        try {
          tmpl.close();
        } catch (IOException e) {}
      if (out != null)
        try {
          out.close();
        } catch (IOException e) {}
    }
    
  } // makeIndexFile()
  
}
