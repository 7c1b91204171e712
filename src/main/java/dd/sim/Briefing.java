/*
 * Stores a briefing as parallel lists of page HTML and layer names held as attributes of the
 * SimObject, plus a final flag and an attached GameRoot. addPage appends to both lists together,
 * so index i in each refers to the same page. getCount counts the text list. getDigest joins all
 * pages into one HTML page.
 */
package dd.sim;

import java.util.ArrayList;

//---------------------------------------------------------------

public class
Briefing extends SimObject
{
    public Briefing()
    {
        setAttribute("text", new ArrayList());
        setAttribute("layers", new ArrayList());
    }
    
    public ArrayList getText()
    {
        return(ArrayList)getObjectAttribute("text");
    }
    
    public ArrayList getLayers()
    {
        return(ArrayList)getObjectAttribute("layers");
    }
    
    public int getCount()
    {
        return getText().size();
    }
    
    public void setFinal(boolean isFinal)
    {
        setAttribute("final", isFinal);
    }
    
    public boolean getFinal()
    {
        // Reads the flag through the float accessor with default 0, treating any value above zero
        // as true.
        if(getAttribute("final", 0.0f) > 0.0f)
        {
            return true;
        }
        return false;
    }
    
    public void addPage(String text, String layerName)
    {
        getText().add(text);
        getLayers().add(layerName);
    }
    
    public void addGameRoot(GameRoot root)
    {
        setAttribute("gameroot", root);
    }
    
    public GameRoot getGameRoot()
    {
        return (GameRoot)getObjectAttribute("gameroot");
    }
    
    //generate a condensed single-page html version of the briefing
    public String getDigest()
    {
        //we'll start from scratch with the raw html
        
        //first, stitch together all the pages
        StringBuffer b = new StringBuffer();
        ArrayList text = getText();
        for(int i = 0; i < text.size(); i ++)
        {
            b.append((String)text.get(i));
        }
        String briefingText = b.toString();
        
        //then strip tags we don't like
        briefingText = briefingText.replaceAll("</?html>", "");
        // The non-greedy match removes each page's head section separately, not everything from
        // the first head to the last.
        briefingText = briefingText.replaceAll("<head>.*?</head>", "");
        briefingText = briefingText.replaceAll("<body>", "");
        // Each page's closing body tag becomes a rule, so pages stay visibly separated once
        // merged.
        briefingText = briefingText.replaceAll("</body>", "<hr>");
        briefingText = briefingText.replaceAll("<img[^>]*>", "");
        
        
        //slap it all back into a page
        String result = "<html><head><title>Current Briefing</title></head>";
        result = result + "\n<body>" + briefingText + "\n</body></html>";
        return result;
    }
}
