/*
 * Static helpers for DOM trees. Dotted path queries such as "a.b.c" find a node by element names,
 * and typed lookups read its text as a number. Other helpers parse and create documents, write a
 * tree out as indented XML, and build nodes. Failures are logged through Logger and reported as
 * null, or -1 for numbers, instead of being thrown, so callers must check results. Path queries
 * are split by convertQueryToArray, and the segments are matched by the recursive findNode.
 */
package dd.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helper class for finding values in XML dom
 */

public class XMLHelper
   {
   /**
    * Splits on '.'. StringTokenizer skips empty tokens, so "a..b." gives {"a", "b"} and an empty
    * query gives an empty array.
    */
   protected static String[] convertQueryToArray (String query)
     {
     LinkedList l = new LinkedList ();
     StringTokenizer st = new StringTokenizer (query,".");

     while (st.hasMoreTokens())
        l.add (st.nextToken());

     String[] retArray = new String[l.size()];
     l.toArray (retArray);

     return retArray;
     }

   /**
    * Depth-first match from segment index on: n must carry targets[index], and each later segment
    * must name a direct child. The first match in document order wins, and a failed branch falls
    * back to later siblings. So in <a><b/><b><c/></b></a> the query "a.b.c" finds the c under the
    * second b.
    */
   protected static Node findNode (Node n, String[] targets, int index)
     {
     if (n.getNodeName().equals (targets[index]))
        {
        // We found the one we're looking for, rock on
        if (index == targets.length - 1)
           return n;
        else
           {
           // We need to look through the children to find it.
           NodeList l = n.getChildNodes();

           for (int i = 0; i < l.getLength(); ++i)
              {
              Node t = findNode (l.item (i), targets, index + 1);

              if (t != null)
                 return t;
              }
           }
        }

     return null;
     }

   /**
    * Only direct children are searched, and any node type matches by name, so "#text" finds a text
    * child.
    */
   public static Node findChild (Node n, String elementName)
      {
      Node child = n.getFirstChild ();

      while (child != null)
         {
         if (child.getNodeName ().equals (elementName))
            return child;
         child = child.getNextSibling ();
         }

      return null;
      }

   /**
    * Skips text, comment and other non-element children. Returns null when n has no element child.
    */
   public static Element findFirstElement (Node n)
      {
      Node child = n.getFirstChild ();

      while (child != null)
         {
         if (child instanceof Element)
            return (Element) child;
         child = child.getNextSibling ();
         }

      return null;
      }

   /**
    * The first segment can match at any depth, because getElementsByTagName searches the whole
    * document; each such element is tried in document order. The query needs at least one segment,
    * since s[0] is read.
    */
   public static Node findNode (Document d, String target)
     {
     String[] s = convertQueryToArray (target);

     NodeList l = d.getElementsByTagName (s[0]);

     for (int i = 0; i < l.getLength(); ++i)
        {
        Node t = findNode (l.item (i), s, 0);

        if (t != null)
           return t;
        }

     return null;
     }

   public static String findString (Document d, String target)
     {
     // Only the first child's value is used. For <a>x<b/>y</a> the result is "x", and an element
     // as first child has a null value.
     Node n = findNode (d, target);

     // An empty element has no text child
     if (n != null && n.getFirstChild() != null)
        return n.getFirstChild().getNodeValue ();
     else
        return null;
     }

   public static double findDouble (Document d, String target)
     {
     String s = findString (d, target);

     // A missing node gives -1.0, the same value parseXMLDouble returns for unparsable text. A
     // stored -1 therefore reads the same as a missing or bad one.
     if (s == null)
        s = "-1.0";

     return parseXMLDouble (s);
     }

   public static int findInt (Document d, String target)
     {
     String s = findString (d, target);

     // Same convention as findDouble: a missing node gives -1.
     if (s == null)
        s = "-1";

     return parseXMLInt (s);
     }

   public static String getNodeAttribute (Node node, String attributeName)
     {
     NamedNodeMap attributes = node.getAttributes ();

     // Only Element nodes have an attribute map; for other nodes getAttributes returns null.
     if (attributes == null)
        return null;

     Node n = attributes.getNamedItem (attributeName);

     if (n == null)
        return null;

     return n.getNodeValue ();
     }

   public static double parseXMLDouble (String s)
     {
     double d = -1.0;

     if (s == null)
        return d;

     try
       {
       // parseDouble accepts surrounding whitespace. On failure d keeps its -1.0 default after the
       // error is logged.
       d = Double.parseDouble (s);
       }
     catch (NumberFormatException e)
       {
       Logger.getDefaultLog ().error (s + " is not a number");
       }

     return d;
     }

   public static int parseXMLInt (String s)
     {
     int i = -1;

     if (s == null)
        return i;

     try
       {
       // Unlike parseDouble, parseInt rejects surrounding whitespace, so " 5" logs an error and
       // yields -1.
       i = Integer.parseInt (s);
       }
     catch (NumberFormatException e)
       {
       Logger.getDefaultLog ().error (s + " is not a number");
       }

     return i;
     }

   public static Document makeDocument ()
      {
      try
         {
         // The document is empty, with no root element. The result is null if no builder can be
         // configured.
         return DocumentBuilderFactory.newInstance ().newDocumentBuilder ().newDocument ();
         }
      catch (ParserConfigurationException e)
         {
         Logger.getDefaultLog ().error ("Error invoking XML parser: " + e);
         }

      return null;
      }

   /**
    * Keep the parser from resolving external entities and DTDs.
    */

   private static void disableExternalEntities (DocumentBuilderFactory bf)
      {
      // The features are set in order inside one try. setExpandEntityReferences below is outside
      // it and is applied in every case.
      try
         {
         bf.setFeature ("http://xml.org/sax/features/external-general-entities", false);
         bf.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
         bf.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         }
      catch (ParserConfigurationException e)
         {
         // Parser doesn't know these features; go on with its defaults
         }
      bf.setExpandEntityReferences (false);
      }

   public static Document makeDocument (Reader reader)
     {
     try
       {
       DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance ();
       bf.setValidating (false);
       // Must come before newDocumentBuilder, since a builder takes the factory's settings when it
       // is created.
       disableExternalEntities (bf);
       DocumentBuilder b = bf.newDocumentBuilder();
       return b.parse (new InputSource(reader));
       }
     catch (SAXException e)
       {
       // Each failure is logged and its stack trace printed, then null is returned below, so
       // callers must check for null.
       Logger.getDefaultLog ().error ("Error parsing XML file: ");
       e.printStackTrace ();
       }
     catch (IOException e)
       {
       Logger.getDefaultLog ().error ("Error reading file: ");
       e.printStackTrace ();
       }
     catch (ParserConfigurationException e)
       {
       Logger.getDefaultLog ().error ("Error invoking XML parser: ");
       e.printStackTrace ();
       }

     return null;
     }

   public static Document makeDocument (String fileName)
     {
     try
       {
       DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance ();
       bf.setValidating (false);
       disableExternalEntities (bf);
       DocumentBuilder b = bf.newDocumentBuilder();
       // Same configuration as the Reader version. A relative file name is resolved against the
       // working directory.
       return b.parse (new File (fileName));
       }
     catch (SAXException e)
       {
       Logger.getDefaultLog ().error ("Error parsing XML file: ");
       e.printStackTrace ();
       }
     catch (IOException e)
       {
       Logger.getDefaultLog ().error ("Error reading file: ");
       e.printStackTrace ();
       }
     catch (ParserConfigurationException e)
       {
       Logger.getDefaultLog ().error ("Error invoking XML parser: ");
       e.printStackTrace ();
       }

     return null;
     }

   public static void writeXMLFile (String fileName, Node mainNode)
     {
     FileWriter out = null;

     try
        {
        out = new FileWriter (fileName);
        // The Writer overload handles its own transformer errors, so the IOException caught here
        // comes from opening the file. The writer is closed in finally whether or not writing
        // succeeded.
        writeXMLFile (out, mainNode);
        }
     catch (IOException e)
        {
        Logger.getDefaultLog ().error ("Error writing XML file");
        }
     finally
        {
        try
           {
           if (out != null)
              out.close ();
           }
        catch (IOException e)
           {
           Logger.getDefaultLog ().warning ("Error closing XML file");
           }
        }
     }

   public static String writeXMLString (Node mainNode)
      {
      // 4095 is only the starting capacity. On a transform error the string holds whatever was
      // written, possibly nothing.
      Writer w = new StringWriter (4095);
      writeXMLFile (w, mainNode);
      return w.toString ();
      }

   public static void writeXMLFile (Writer out, Node mainNode)
     {
     try
        {
        DOMSource source = new DOMSource (mainNode);
        StreamResult result = new StreamResult (out);
        // A transformer with no stylesheet is the identity transform, which copies the tree to the
        // stream. "indent" asks it to add line breaks and indentation.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty ("indent", "yes");
        t.transform (source, result);
        }
     catch (TransformerConfigurationException e)
        {
        Logger.getDefaultLog ().error ("Error invoking XML parser");
        }
     catch (TransformerException e)
        {
        Logger.getDefaultLog ().error ("Error transforming XML file");
        }
     }

   /**
    * Find all of the text in the node and return it.
    */

   public static String nodeText (Node n)
      {
      return nodeText (n, new StringBuffer ()).toString ();
      }

   public static StringBuffer nodeText (Node n, StringBuffer text)
      {
      Node current;

      // Adds the value of every descendant that has one, depth-first in document order, to the
      // shared buffer and returns that buffer. Elements have no value, so <a>x<b>y</b>z</a> gives
      // "xyz". Comment and CDATA children also add their text.
      current = n.getFirstChild ();

      while (current != null)
         {
         if (current.getNodeValue () != null)
            text.append (current.getNodeValue ());

         if (current.hasChildNodes ())
            nodeText (current, text);
         current = current.getNextSibling ();
         }

      return text;
      }

   public static void printTree (Node n, int lvl)
     {
     // Each level is indented four spaces before the node name is logged. Children are printed
     // recursively one level deeper.
     for (int i = 0; i < lvl * 4; ++i)
        System.out.print (" ");

     Logger.getDefaultLog().log (n.getNodeName());
     NodeList nds = n.getChildNodes();
     for (int i = 0; i < nds.getLength(); ++i)
        printTree (nds.item (i), lvl + 1);
     }

   /**
    * Create a node with no attributes or parent
    */

   public static Element createNode (Document document, String nodeName)
      {
      return createNode (document, nodeName, null); 
      }

   /**
    * Create a node with no attributes
    */

   public static Element createNode (Document document, String nodeName, Node parentNode)
      {
      return createNode (document, nodeName, null, null, parentNode); 
      }

   public static Element createNode (Document document, String nodeName, String attributeName,
                                     String attributeValue, Node parentNode)
      {
      Element newNode = document.createElement (nodeName);

      // The attribute is set only when both name and value are given. The shorter overloads pass
      // null to skip it, and the two-argument one also passes a null parent.
      if (attributeName != null && attributeValue != null)
         newNode.setAttribute (attributeName, attributeValue);

      if (parentNode != null)
         parentNode.appendChild (newNode);

      return newNode;
      }


   /**
    * Create a node with some text and append it to the parent node.
    */

   public static Element createTextNode (Document document, String nodeName, String nodeText,
                                         Node parentNode)
      {
      // The element is attached to the parent before its text is added. A null parent leaves the
      // new element detached.
      Element newNode = createNode (document, nodeName, parentNode);
      Node textNode = document.createTextNode (nodeText);

      newNode.appendChild (textNode);

      return newNode;
      }

   public static void main (String args[])
     {
     Document d = makeDocument (args[0]);

     // With exactly two arguments, the second is run as a dotted path query and the result is
     // logged. With any other count the parsed tree is printed.
     if (args.length != 2)
        {
        if (d != null)
           printTree (d , 0);
        return;
        }

     if (d != null)
        Logger.getDefaultLog().log ("Node search " + args[1] + "\n" +
           "returned " + findNode (d, args[1]));
     }
   }
