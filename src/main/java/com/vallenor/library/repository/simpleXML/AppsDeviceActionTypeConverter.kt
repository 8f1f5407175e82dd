/*
 * Converts between an XML element's actionType attribute and an AppsDeviceActionType for Simple
 * XML. Reading matches the text against each constant's xmlValue without regard to case. Writing
 * stores that xmlValue back.
 */
package com.vallenor.library.repository.simpleXML

import com.vallenor.library.notifications.AppsDeviceActionType
import javax.xml.stream.XMLStreamException
import org.simpleframework.xml.convert.Converter
import org.simpleframework.xml.stream.InputNode
import org.simpleframework.xml.stream.OutputNode

class AppsDeviceActionTypeConverter : Converter<AppsDeviceActionType> {

    @Throws(XMLStreamException::class)
    override fun read(node: InputNode): AppsDeviceActionType {
        val value = node.getAttribute("actionType").value
        // Text that matches no constant's xmlValue yields UNKNOWN instead of an error.
        return AppsDeviceActionType.values().find { it.xmlValue.equals(value, true) }
            ?: AppsDeviceActionType.UNKNOWN
    }

    override fun write(node: OutputNode, value: AppsDeviceActionType?) {
        node.setAttribute("actionType", value?.xmlValue)
    }

}
